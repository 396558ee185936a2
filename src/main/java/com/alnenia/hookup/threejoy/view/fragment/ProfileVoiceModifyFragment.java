/*
 * Lets the user record, replay, delete and save a short voice introduction for their profile. The
 * profile published by the activity-scoped ProfileViewModel sets the starting state through
 * loadProfileVoice and updateVoiceUi. After that, the play button is a press-and-hold recorder
 * while no clip exists and a play/stop toggle once one does. hasVoice picks between recording and
 * playback, while unsavedChanges picks between playing the local recording and the stored file,
 * and decides whether back asks to save. Saving goes through uploadVoice, whose response reaches
 * saveVoiceIntro, which updates the profile, preferences and view model and then leaves the
 * screen.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.GlobalDef;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.media.AudioPlayer;
import com.alnenia.hookup.threejoy.media.AudioRecorder;
import com.alnenia.hookup.threejoy.model.Profile;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.viewmodel.ProfileViewModel;
import com.alnenia.hookup.threejoy.view.widget.VoiceWaveView;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ProfileVoiceModifyFragment extends Fragment {


  @BindView(R.id.voice_intro_loading)
  View loadingView;

  @BindView(R.id.voice_intro_wave)
  VoiceWaveView waveView;

  @BindView(R.id.voice_intro_done)
  TextView doneButton;

  @BindView(R.id.voice_intro_timer)
  TextView recordTimer;

  @BindView(R.id.voice_length)
  TextView voiceLengthView;

  @BindView(R.id.voice_play_action)
  View playView;

  @BindView(R.id.voice_play_icon)
  ImageView playIcon;

  @BindView(R.id.voice_play_del)
  View delButton;

  private Unbinder unbinder;
  private AudioRecorder voiceRecorder;
  /**
   * Taken from a shared AudioPlayer instance, so it is available before any view exists;
   * onDestroyView releases it.
   */
  private AudioPlayer voicePlayer = AudioPlayer.getInstance();
  /**
   * Becomes true once a clip of at least 5000 ms is recorded or a profile with a voice loads; it
   * switches the button from recording to playback.
   */
  private boolean hasVoice = false;
  /**
   * Starts true and becomes false when a profile loads, so until then the back button asks whether
   * to save.
   */
  private boolean unsavedChanges = true;
  private Timer playTimer;
  private String voiceFileId;
  /**
   * Clip length in milliseconds. Profile values in seconds are multiplied by 1000 on load and
   * divided by 1000 on save, so 23400 ms is stored as 23 s.
   */
  private long voiceLengthMs;
  private ProfileViewModel viewModel;
  /**
   * Set while playback is being prepared, so that taps are ignored until onStart or onError runs.
   */
  private boolean playLoading = false;
  /**
   * Marks an active press-and-hold recording, so the release still ends it even after the 60 s
   * auto-stop has already set hasVoice.
   */
  private boolean recording = false;

  private void goBack(View view) {
    Activity activity = getActivity();
    activity.onBackPressed();
  }

  /**
   * The listener runs on each amplitude report: it draws the level and the elapsed time, and ends
   * the recording itself at 60000 ms.
   */
  private void startVolumeMonitor() {
    voiceRecorder = AudioRecorder.getInstance();
    voiceRecorder.setListener(new AudioRecorder.RecordListener() {
      @Override
      public void onStop() {

      }

      @Override
      public void onAmplitude(double amplitude, long duration) {
        waveView.setVolume((int) amplitude);
        waveView.invalidate();
        showDuration(duration);
        // recording is limited to one minute
        if (duration >= 60000) {
          finishRecording();
        }
      }
    });
  }


  /**
   * Returns true only when RECORD_AUDIO is already granted. Otherwise it shows an explanation
   * dialog when Android says a rationale is due, or else requests the permission. In both cases
   * the press that triggered the check records nothing, so the user has to press again.
   */
  private boolean checkRecordPermission() {
    Activity activity = getActivity();
    if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
          Manifest.permission.RECORD_AUDIO)) {
        DialogUtils.showPermissionDialog(activity, R.string.record_perm_deny_tip);
      } else {
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, GlobalDef.REQ_RECORD);
      }
      return false;
    }
    return true;
  }

  @OnClick(R.id.voice_intro_back)
  void onBack(View view) {
    // With pending changes, a dialog offers either to upload, which leaves the screen once
    // saveVoiceIntro succeeds, or to leave without saving.
    if (unsavedChanges) {
      DialogUtils.showDialogWithCallbacks(getActivity(), getResources().getString(R.string.save_changes_or_not),
          R.string.save, this::uploadVoice, R.string.no, () -> exitAfterDialog(view));
    } else {
      goBack(view);
    }
  }

  @OnClick(R.id.voice_intro_done)
  void onDone(View view) {
    // When there is no clip length or nothing new, Done behaves like back; otherwise it uploads
    // straight away without asking.
    if (voiceLengthMs == 0 || !unsavedChanges) {
      onBack(view);
    } else {
      uploadVoice();
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The model is scoped to the activity, so any fragment of that activity that asks for it gets
    // the same instance; it must exist before observeProfile runs.
    viewModel = ViewModelProviders.of(getActivity()).get(ProfileViewModel.class);
    observeProfile();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fr_voice_intro, container, false);
    unbinder = ButterKnife.bind(this, view);
    // This call comes after binding because the recorder listener draws on waveView.
    startVolumeMonitor();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Views are unbound first, then the timer and the recorder listener are stopped so they no
    // longer call into this fragment.
    unbinder.unbind();
    if (playTimer != null) playTimer.cancel();
    voiceRecorder.setListener(null);
    voicePlayer.release();
  }

  @Override
  public void onPause() {
    super.onPause();
    // stop is given a null listener here, so if playback was running, the idle controls and the
    // full length are restored directly beforehand.
    if (voicePlayer != null) {
      if (voicePlayer.isPlaying()) {
        if (playTimer != null) playTimer.cancel();
        playIcon.setImageResource(R.drawable.ic_play_btn);
        delButton.setVisibility(View.VISIBLE);
        showDuration(voiceLengthMs);
      }
      voicePlayer.stop(null);
    }
  }

  private void exitAfterDialog(View view) {
    goBack(view);
  }

  @OnTouch(R.id.voice_play_action)
  boolean onVoiceIconTouch(View view, MotionEvent event) {
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        if (!hasVoice) {
          if (checkRecordPermission()) {
            recordTimer.setVisibility(View.VISIBLE);
            voiceRecorder.start();
            recording = true;
            waveView.setVisibility(View.VISIBLE);
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        // Because of the recording flag, a release after the 60 s auto-stop (which set hasVoice)
        // only hides the timer and wave instead of starting playback.
        if (!hasVoice || recording) {
          recording = false;
          if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
              == PackageManager.PERMISSION_GRANTED) {
            recordTimer.setVisibility(View.INVISIBLE);
            finishRecording();
            waveView.reset();
            waveView.setVisibility(View.GONE);
          }
        } else {   // has voice intro
          // A tap while playback is still loading is ignored.
          if (playLoading) return true;
          // play/pause voice intro
          if (voicePlayer.isPlaying()) {
            voicePlayer.stop(new AudioPlayer.PlaybackListener() {
              @Override
              public void onStart() {
              }

              @Override
              public void onStop() {
                if (playTimer != null) playTimer.cancel();
                playIcon.setImageResource(R.drawable.ic_play_btn);
                delButton.setVisibility(View.VISIBLE);
                showDuration(voiceLengthMs);
              }

              @Override
              public void onError() {
                if (playTimer != null) playTimer.cancel();
                playIcon.setImageResource(R.drawable.ic_play_btn);
                delButton.setVisibility(View.VISIBLE);
                showDuration(voiceLengthMs);
              }
            });
          } else {
            playLoading = true;
            loadingView.setVisibility(View.VISIBLE);
            AudioPlayer.PlaybackListener playbackListener = new AudioPlayer.PlaybackListener() {
              @Override
              public void onStart() {
                playLoading = false;
                loadingView.setVisibility(View.GONE);
                delButton.setVisibility(View.GONE);
                playIcon.setImageResource(R.drawable.ic_stop_btn);
                // The task runs on the Timer's own thread every 100 ms after a 100 ms delay, so it
                // posts the update to the view. It shows the time left: a 12000 ms clip at
                // position 4500 ms shows 7s, and the value is clamped at 0.
                TimerTask positionTask = new TimerTask() {
                  @Override
                  public void run() {
                    long position = voicePlayer.getCurrentPosition();
                    voiceLengthView.post(() -> showDuration(Math.max(voiceLengthMs - position, 0)));
                  }
                };
                playTimer = new Timer();
                playTimer.schedule(positionTask, 100, 100);
              }

              @Override
              public void onStop() {
                playIcon.setImageResource(R.drawable.ic_play_btn);
                delButton.setVisibility(View.VISIBLE);
                playTimer.cancel();
                showDuration(voiceLengthMs);
              }

              @Override
              public void onError() {
                playLoading = false;
                if (playTimer != null) playTimer.cancel();
                showDuration(voiceLengthMs);
                loadingView.setVisibility(View.GONE);
                delButton.setVisibility(View.VISIBLE);
                playIcon.setImageResource(R.drawable.ic_play_btn);
              }
            };
            // An unsaved clip exists only as the local recording; a saved clip is fetched by its
            // file id and the current user's id.
            if (unsavedChanges) {
              voicePlayer.playRecording(playbackListener);
            } else {
              voicePlayer.playMedia(voiceFileId, UserDataManager.getInstance().getProfile().getId(),
                    7, playbackListener);
            }
          }
        }
        break;
      default:
        break;
    }
    return true;
  }

  private void loadProfileVoice(Profile profile) {
    this.voiceFileId = profile.getVoiceIntro();
    this.voiceLengthMs = profile.getVoiceLength() * 1000;
    updateVoiceUi(this.voiceFileId, profile.getVoiceLength());
  }

  private void saveVoiceIntro(JSONObject response) {
    try {
      // optString returns an empty string when file_id is absent, so such a response is stored as
      // an empty id.
      voiceFileId = response.optString("file_id");
      int voiceLengthSeconds = (int) (voiceLengthMs / 1000);
      UserDataManager.getInstance().getProfile().setVoiceIntro(voiceFileId);
      UserDataManager.getInstance().getProfile().setVoiceLength(voiceLengthSeconds);
      SharedPrefUtils.putStringPref("profile", "voice", voiceFileId);
      SharedPrefUtils.putIntPref("profile", "voice_time", voiceLengthSeconds);
      viewModel.updateVoiceIntro(voiceFileId, voiceLengthSeconds);
      // Navigation is the last step; if any earlier step throws, the error is logged and the
      // screen stays open.
      Navigation.findNavController(doneButton).popBackStack();
    } catch (Exception e) {
      Log.e("VoiceIntro", "Update profile for voice intro failed.", e);
    }
  }

  private void updateVoiceUi(String voiceFileId, int voiceLengthSeconds) {
    // A missing id and a non-positive length both count as no voice. Either way, a freshly loaded
    // profile leaves no unsaved changes.
    if (AppUtils.isEmpty(voiceFileId) || voiceLengthSeconds <= 0) {
      showEmptyVoice();
      doneButton.setTextColor(getResources().getColor(R.color.gray_999999));
      hasVoice = false;
      unsavedChanges = false;
    } else {
      showPlayIcon();
      hasVoice = true;
      unsavedChanges = false;
    }
    showDuration(voiceLengthSeconds * 1000L);
  }

  private void showDuration(long duration) {
    // Integer division truncates, so 59999 ms shows as 59s; recordTimer gets the same duration
    // formatted by DateUtil.
    voiceLengthView.setText(duration / 1000 + "s");
    recordTimer.setText(DateUtil.formatMinutesSeconds(duration));
  }

  private void showPlayIcon() {
    playIcon.setImageResource(R.drawable.ic_play_btn);
  }

  private void showEmptyVoice() {
    delButton.setVisibility(View.GONE);
    playIcon.setImageResource(R.drawable.ic_record_btn);
    voiceLengthView.setText("");
  }

  private void finishRecording() {
    // Nothing happens once hasVoice is true, so a second call, from the amplitude listener or from
    // the release, has no effect.
    if (!hasVoice) {
      unsavedChanges = true;
      voiceLengthMs = voiceRecorder.stop();
      // Clips under 5000 ms are rejected and not kept: hasVoice stays false, so the next press
      // records again, and Done has nothing to upload.
      if (voiceLengthMs < 5000) {
        voiceLengthMs = 0;
        unsavedChanges = false;
        showDuration(0L);
        DialogUtils.showAlert(getActivity(), R.string.voice_too_short);
      } else {
        // A kept clip turns Done orange and switches the button to playback.
        doneButton.setTextColor(getResources().getColor(R.color.orange));
        hasVoice = true;
        unsavedChanges = true;
        showPlayIcon();
      }
    }
  }

  private void observeProfile() {
    // The fragment itself is the lifecycle owner here, and each profile it receives resets the
    // voice state and clears unsavedChanges.
    viewModel.getProfileLiveData().observe(this, profile -> loadProfileVoice(profile));
  }

  private void uploadVoice() {
    // The length is passed in milliseconds, and the response is handed to saveVoiceIntro.
    UserActions.uploadVoice(getActivity(), 7, voiceLengthMs,
        this::saveVoiceIntro, true);
  }

  @OnClick(R.id.voice_play_del)
  void onVoiceDelete(View view) {
    voiceFileId = "";
    // With the length at 0, a later Done goes through onBack rather than uploading.
    voiceLengthMs = 0;
    viewModel.updateVoiceIntro("", 0);
    UserActions.clearVoiceIntro(getActivity());
  }
}
