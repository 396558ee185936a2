/*
 * Builds the emoji keyboard pages and the listeners that connect them to an EditText.
 * addEmoticonPages turns the default emoji array into one page set whose cells are drawn by a
 * display callback. createPageViewListener creates a grid view and a reflection-built adapter for
 * each page the first time the page is shown. A tapped cell reports to an EmoticonClickListener;
 * the one from createClickListener inserts the emoji at the cursor, or sends a DEL key press for
 * the delete cell. The static clickType is both the action value that cells report and the value
 * that listener accepts.
 */
package com.alnenia.hookup.threejoy.view.widget.emoticon;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

import com.sj.emoji.DefEmoticons;
import com.sj.emoji.EmojiBean;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.util.AppUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;

import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;
import sj.keyboard.interfaces.PageViewInstantiateListener;
import sj.keyboard.widget.EmoticonPageView;

public class EmoticonHelper {

    /**
     * getPageSetAdapter returns this adapter when it is non-null.
     */
    public static PageSetAdapter pageSetAdapter;

    /**
     * 默认是点击直接输入
     */
    public static int clickType = 1;

    /**
     * Each page holds 4 lines of 8 cells. The row value also sets the grid's column count, and the
     * delete button takes the last cell of each page.
     */
    public static void addEmoticonPages(PageSetAdapter pageSetAdapter, Context context, final EmoticonClickListener onEmoticonClickListener) {
        ArrayList<EmojiBean> emoticonList = new ArrayList<>();
        Collections.addAll(emoticonList, DefEmoticons.sEmojiArray);

        EmoticonPageSetEntity emojTabPageSet = new EmoticonPageSetEntity.Builder()
                .setLine(4)
                .setRow(8)
                .setEmoticonList(emoticonList)
                .setIPageViewInstantiateItem(createPageViewInstantiator((position, parent, viewHolder, o, isDelete) -> {
                    EmojiBean emoji = (EmojiBean) o;
                    // A cell with no emoji that is not the delete cell keeps its default look and
                    // gets no click handler. For the delete cell, emoji may be null and is passed
                    // to the listener as it is.
                    if (null != o || isDelete) {
                        viewHolder.ly_root.setBackgroundResource(R.drawable.bg_emoticon);
                        if (isDelete) {
                            viewHolder.iv_emoticon.setImageResource(R.mipmap.icon_del);
                        } else {
                            viewHolder.iv_emoticon.setImageResource(emoji.icon);
                        }
                        viewHolder.rootView.setOnClickListener(view -> {
                            if(onEmoticonClickListener != null){
                                // clickType is read when the cell is tapped, not when it is drawn,
                                // so changing it also affects cells already on screen.
                                onEmoticonClickListener.onEmoticonClick(emoji,clickType,isDelete);
                            }
                        });
                    }
                })).setShowDelBtn(EmoticonPageEntity.DelBtnStatus.LAST)
                .setIconUri(R.drawable.ic_face)
                .build();
        pageSetAdapter.add(emojTabPageSet);
    }

    public static void deleteEmoticon(EditText editText) {
        // Simulating a DEL key press makes the EditText remove the text before the cursor the same
        // way a hardware delete key would.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    /**
     * When the static field is null, this builds a new adapter and returns it without storing it
     * in the field.
     */
    public static PageSetAdapter getPageSetAdapter(Context context, EmoticonClickListener onEmoticonClickListener) {
        if (pageSetAdapter != null) {
            return pageSetAdapter;
        }
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        addEmoticonPages(pageSetAdapter, context, onEmoticonClickListener);
        return pageSetAdapter;
    }

    public static EmoticonClickListener createClickListener(EditText edit){
        return (emoticonEntity, actionType, isDelBtn) -> {
            if(isDelBtn){
                deleteEmoticon(edit);
            }else{
                if(emoticonEntity == null){
                    return;
                }
                // Only taps whose action value equals clickType insert text; any other value is
                // ignored.
                if(actionType == EmoticonHelper.clickType){
                    String content = null;
                    if(emoticonEntity instanceof EmojiBean){
                        content = ((EmojiBean)emoticonEntity).emoji;
                    }else if(emoticonEntity instanceof EmoticonEntity){
                        content = ((EmoticonEntity)emoticonEntity).getContent();
                    }
                    if(AppUtils.isEmpty(content)){
                        return;
                    }
                    // Text is inserted at the selection start, so a selected range is kept rather
                    // than replaced.
                    int index = edit.getSelectionStart();
                    Editable editable = edit.getText();
                    editable.insert(index, content);
                }
            }
        };
    }

    public static PageViewInstantiateListener<EmoticonPageEntity> createPageViewInstantiator(EmoticonDisplayListener<Object> listener) {
        // No click listener is given to the adapter here; the display callback wires each cell's
        // taps instead.
        return createPageViewListener(EmoticonsAdapter.class, null, listener);
    }

    public static PageViewInstantiateListener<EmoticonPageEntity> createPageViewListener(final Class adapterClass,
                                                                                         final EmoticonClickListener onEmoticonClickListener, final EmoticonDisplayListener<Object> displayListener){
        return (parent, position, pageEntity) -> {
            // The page view is built once per page entity and kept as its root view, so later
            // calls reuse it.
            if (pageEntity.getRootView() == null) {
                EmoticonPageView pageView = new EmoticonPageView(parent.getContext());
                pageView.setNumColumns(pageEntity.getRow());
                pageEntity.setRootView(pageView);
                try {
                    // The adapter is built with the first entry from getConstructors, passing
                    // (context, page entity, click listener). If that fails, the stack trace is
                    // printed and the page is returned without an adapter.
                    EmoticonsAdapter adapter = (EmoticonsAdapter) newInstance(adapterClass, parent.getContext(), pageEntity, onEmoticonClickListener);
                    if (displayListener != null)
                        adapter.setOnDisPlayListener(displayListener);
                    pageView.getEmoticonsGridView().setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return pageEntity.getRootView();
        };
    }


    public static Object newInstanceByIndex(Class type, int index, Object... params) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // Picks a constructor by its position in the array from getConstructors, and Java does not
        // fix the order of that array.
        return type.getConstructors()[index].newInstance(params);
    }

    public static Object newInstance(Class type, Object... params) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        return newInstanceByIndex(type, 0, params);
    }
}
