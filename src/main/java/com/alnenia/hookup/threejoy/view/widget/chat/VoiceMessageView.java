/*
 * Voice variant of a chat row. It inflates a voice bubble showing a wave icon and the clip length,
 * and a tap toggles playback through the shared AudioPlayer singleton. Playback callbacks swap the
 * static icon for a Lottie wave animation on start and swap back on stop or error through
 * resetVoiceAnimation. The blurred variant shows the same bubble with a blur icon and opens the
 * VIP intro dialog instead of playing.
 */
package com.alnenia.hookup.threejoy.view.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.database.entity.Message;
import com.alnenia.hookup.threejoy.media.AudioPlayer;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

public class VoiceMessageView extends BaseMessageView {

    public VoiceMessageView(Context context) {
        super(context);
    }

    public VoiceMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The player is shared, so if any clip is playing, this tap stops that clip and does not start
     * this one, and a second tap is needed to play it. Otherwise it plays this message's audio.
     */
    private void onVoiceClick(LottieAnimationView animationView, ImageView imageView,
                              Message message, boolean isOwn, View view) {
        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop(new AudioPlayer.PlaybackListener() {
                @Override
                public void onStop() {
                    resetVoiceAnimation(animationView, imageView);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError() {
                    resetVoiceAnimation(animationView, imageView);
                }
            });
        } else {
            // The 9 is passed to the player as-is.
            audioPlayer.playMedia(message.message, message.sender, 9,
                    new AudioPlayer.PlaybackListener() {
                        @Override
                        public void onStop() {
                            resetVoiceAnimation(animationView, imageView);
                        }

                        @Override
                        public void onStart() {
                            imageView.setVisibility(View.GONE);
                            animationView.setVisibility(View.VISIBLE);
                            animationView.setAnimation(isOwn ? R.raw.wav_mov_own : R.raw.wav_mov_user);
                            animationView.playAnimation();
                        }

                        @Override
                        public void onError() {
                            resetVoiceAnimation(animationView, imageView);
                        }
                    });
        }
    }

    private void onBlurredVoiceClick(View view) {
        DialogUtils.showChatVipIntro(getContext());
    }

    /**
     * Pauses the animation only while it runs, then hides it and shows the static icon again.
     */
    private void resetVoiceAnimation(LottieAnimationView animationView, View imageView) {
        if (animationView.isAnimating()) {
            animationView.pauseAnimation();
        }
        animationView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindContent(Message message, boolean isOwn) {
        // Inflated with no parent, so contentLayout.addView supplies default layout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v_voice_msg, null);
        ImageView stateImageView = view.findViewById(R.id.chat_message_voice_icon);
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        contentLayout.setBackgroundResource(isOwn ? R.drawable.msg_pop_own : R.drawable.msg_pop_user);
        stateImageView.setImageResource(isOwn ? R.drawable.ic_wav_me : R.drawable.ic_wav_user);

        ThreeJoyApp.getProxyCache().getProxyUrl(MediaHelper.getMediaUrl(message.message, MediaHelper.IM_VOICE, message.sender));

        // bind voiceLengthTextView
        TextView voiceLengthTextView = view.findViewById(R.id.chat_message_voice_length);
        int length = message.voiceLength;
        // voiceLength is inserted into the voice_length_user format string.
        voiceLengthTextView.setText(getResources().getString(R.string.voice_length_user, length));
        voiceLengthTextView.setTextColor(getResources().getColor(isOwn ? R.color.white : R.color.black_333333));

        // Searches the whole row after the addView above, so the animation in the voice layout
        // just added is found.
        LottieAnimationView animationView = findViewById(R.id.chat_message_voice_anim);
        view.setOnClickListener(view1 -> onVoiceClick(animationView, stateImageView, message, isOwn, view1));
    }

    @Override
    protected void bindBlurredContent(Message message) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v_voice_msg, null);
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        contentLayout.setBackgroundResource(R.drawable.msg_pop_user);

        // bind voiceLengthTextView
        TextView voiceLengthTextView = view.findViewById(R.id.chat_message_voice_length);
        voiceLengthTextView.setText(getResources().getString(R.string.voice_length_user, message.voiceLength));
        voiceLengthTextView.setTextColor(getResources().getColor(R.color.black_333333));
        ((ImageView) view.findViewById(R.id.chat_message_voice_icon)).setImageResource(R.drawable.ic_wav_blur);
        view.setOnClickListener(view1 -> onBlurredVoiceClick(view1));
    }
}
