/*
 * Runs a full-screen video ad inside an Android activity. onCreate takes the serialized
 * VAMPPlayerAd from the saved bundle or the intent, registers with the event bus and for screen
 * broadcasts, and passes a MediaReadyListener to the ad's MediaLoader, which builds the
 * PlayerOverlay and VideoPlayer once a file path arrives. From then on the activity is the
 * player's listener: it forwards progress, mute, pause and completion to the ad object, while
 * AdEvent posts from the bus drive quartile tracking and the switch to the end card. Lifecycle
 * callbacks take and give back audio focus and the keep-screen-on flag, and a set of boolean flags
 * is saved and restored across recreation.
 */
package jp.obnotia.vamp.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.common.util.CollectionUtils;

import jp.obnotia.vamp.VAMPVideoConfiguration;
import jp.obnotia.vamp.common.error.ErrorInfo;
import jp.obnotia.vamp.common.http.ClickResponse;
import jp.obnotia.vamp.common.log.AdLog;
import jp.obnotia.vamp.common.media.AdCreative;
import jp.obnotia.vamp.common.media.MediaLoader;
import jp.obnotia.vamp.common.media.MediaSource;
import jp.obnotia.vamp.core.eventbus.EventBus;
import jp.obnotia.vamp.core.eventbus.Subscribe;
import jp.obnotia.vamp.core.eventbus.ThreadMode;
import jp.obnotia.vamp.measurement.FeatureFlags;
import jp.obnotia.vamp.measurement.ObstructionArea;
import jp.obnotia.vamp.measurement.OmidTracker;
import jp.obnotia.vamp.measurement.TrackingEvent;
import jp.obnotia.vamp.player.util.ViewUtils;
import jp.obnotia.vamp.player.view.PlaybackPosition;
import jp.obnotia.vamp.player.view.PlayerOverlay;
import jp.obnotia.vamp.player.view.VideoPlayer;

/**
 * The player and overlay fields stay null until MediaReadyListener.onLoaded runs, so every player
 * callback below depends on media loading having finished.
 */
public class VAMPPlayerActivity extends Activity implements VideoPlayer.VideoPlayerListener {
  /**
   * Bundle keys for the saved state; N_VAMP_AD_KEY is also the intent extra that onCreate reads
   * the ad from when there is no saved state.
   */
  private final static String N_VAMP_AD_KEY = "jp.obnotia.vamp.player.VAMPAd";
  private final static String N_END_CREDITS_KEY = "jp.obnotia.vamp.player.EndCredits";
  private final static String N_CANCEL_DIALOG_KEY = "jp.obnotia.vamp.player.CancelDialogKey";
  private final static String N_LP_FINISH_KEY = "jp.obnotia.vamp.player.LpFinishKey";
  private final static String N_AUTO_INSTALL_KEY = "jp.obnotia.vamp.player.AutoInstallKey";
  private final static String N_PLAYER_CANCELABLE_KEY =
      "jp.obnotia.vamp.player.PlayerCancelableKey";
  private final static String N_NOTIFIED_CLOSE_KEY = "jp.obnotia.vamp.player.NotifiedCloseKey";

  /**
   * Null when neither the intent nor the saved bundle carries an ad, in which case onCreate
   * reports an error and finishes.
   */
  VAMPPlayerAd playerAd;
  VideoPlayer player;

  private OmidTracker omidTracker;
  /**
   * Guards the close VideoEvent in finishPlayer and onDestroy so one instance posts it once; it is
   * saved in the bundle, so a recreated activity does not post it again.
   */
  private boolean notifiedClose = false;

  PlayerOverlay overlay;

  private FrameLayout container;

  /**
   * True once playback has completed and the end card is in use; it changes what back, taps on the
   * clickable area and the install button do, and it pins a reported pause position to the full
   * duration.
   */
  private boolean endCredits;
  /**
   * Kept in the bundle so onRestored can show the cancel dialog again after the activity is
   * recreated.
   */
  private boolean cancelDialogShown;
  /**
   * Makes playerAd.onEndCardShown run once per ad, including across recreation.
   */
  private boolean lpFinished;
  /**
   * Copied from the overlay when state is saved, and given back to it on restore or when
   * MediaReadyListener binds the overlay.
   */
  boolean autoInstall;
  /**
   * Taken from the configuration at first creation and from the bundle afterwards, so a recreated
   * activity keeps the first value.
   */
  private boolean playerCancelable;

  private AlertDialog dialog;

  private BroadcastReceiver receiver;

  /**
   * Result of the last focus request; onPause gives focus back only when this says granted or
   * delayed.
   */
  private int audioFocusState;

  private AudioFocusRequest audioFocusRequest;

  private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
    @Override
    public void onAudioFocusChange(int focusChange) {
    }
  };

  /**
   * Set in onResume once an ad and a VideoEvent subscriber exist; the screen receiver restarts
   * playback on unlock only while this is true.
   */
  boolean resumed;
  boolean started;

  /**
   * After completion, back finishes the player unless the end card is up and the overlay has
   * history to step back through. Before completion, back does something only when the
   * configuration allows cancelling: it pauses and shows the dialog once. Any exception here still
   * closes the player.
   */
  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public void onBackPressed() {
    try {
      if (playerAd.getState() == VAMPPlayerAd.State.COMPLETE) {
        if (!endCredits || overlay == null || !overlay.canGoBack()) {
          finishPlayer();
        } else {
          overlay.goBack();
        }
      } else {
        if (playerAd != null && playerAd.getVideoConfiguration().isPlayerCancelable()) {
          if (!cancelDialogShown) {
            pauseAd();
            showCancelDialog();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      finishPlayer();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    // requestWindowFeature has to run before content is set, and setContentView comes later in
    // this method.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    hideSystemUi();

    // Saved state wins over the intent, so a recreated activity keeps its progress flags and the
    // ad object as it was saved.
    if (savedInstanceState != null) {
      playerAd = (VAMPPlayerAd) savedInstanceState.getSerializable(N_VAMP_AD_KEY);
      endCredits = savedInstanceState.getBoolean(N_END_CREDITS_KEY);
      cancelDialogShown = savedInstanceState.getBoolean(N_CANCEL_DIALOG_KEY);
      lpFinished = savedInstanceState.getBoolean(N_LP_FINISH_KEY);
      autoInstall = savedInstanceState.getBoolean(N_AUTO_INSTALL_KEY);
      playerCancelable = savedInstanceState.getBoolean(N_PLAYER_CANCELABLE_KEY);
      notifiedClose = savedInstanceState.getBoolean(N_NOTIFIED_CLOSE_KEY);
    } else {
      final Intent intent = getIntent();
      if (intent != null) {
        playerAd = (VAMPPlayerAd) intent.getSerializableExtra(N_VAMP_AD_KEY);
      }
      endCredits = false;
      cancelDialogShown = false;
      lpFinished = false;
      autoInstall = false;
      playerCancelable = playerAd != null && playerAd.getVideoConfiguration().isPlayerCancelable();
      notifiedClose = false;
    }

    // Checked first so the activity is registered once; releaseResources undoes the registration.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // Starts at AUDIOFOCUS_NONE so onPause abandons nothing until onResume has really asked for
    // focus.
    audioFocusState = AudioManager.AUDIOFOCUS_NONE;
    // With no ad there is nothing to play: a report is sent, an error event is posted and the
    // activity finishes before any receiver or view is created.
    if (playerAd == null) {
      VAMPPlayerReport.send(new VAMPPlayerReport(
          new Throwable(),
          VAMPPlayerError.UNSPECIFIED,
          "vampPlayerAd == null"));
      reportError(VAMPPlayerError.UNSPECIFIED);
      return;
    }

    // Drops an earlier receiver so this instance never has two registered.
    unregisterScreenReceiver();
    // On unlock the ad resumes only if the activity is in the resumed state; on screen off it is
    // paused at once.
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
          if (resumed) {
            resumePlayback();
          }
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
          pauseAd();
        }
      }
    };

    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_USER_PRESENT);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    registerReceiver(receiver, filter);

    // container is the content root; the inner layout later receives the VideoPlayer view and is
    // the view handed to the tracker.
    container = new FrameLayout(this);
    // Turning off splitting keeps touches from being spread across overlapping children.
    container.setMotionEventSplittingEnabled(false);
    container.setBackgroundColor(Color.BLACK);

    final Context context = this;
    final FrameLayout layout = new FrameLayout(context);
    layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.CENTER;
    container.addView(layout, params);

    if (playerAd == null) {
      AdLog.error("vampPlayerAd is null.");
      reportError(VAMPPlayerError.UNSPECIFIED);
      return;
    }

    MediaLoader mediaLoader = playerAd.getMediaLoader();
    if (mediaLoader != null) {
      // The overlay and player are built only when the listener's onLoaded runs, so they may still
      // be null when onCreate returns.
      mediaLoader.load(context, new MediaReadyListener(this, context, layout, params));
    } else {
      AdLog.error("media file null.");
      reportError(VAMPPlayerError.UNSPECIFIED);
      return;
    }

    setContentView(container, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    // Measurement runs only when the ad has verification entries, the feature flag is on and OMID
    // data is present; without a tracker, sendTrackingEvent drops every event.
    if (playerAd.getAdInfo() != null
        && !CollectionUtils.isEmpty(playerAd.getAdInfo().getVerifications())
        && FeatureFlags.getInstance().isEnabled()
        && !TextUtils.isEmpty(playerAd.getOmidData())) {

      if (playerAd != null && playerAd.getAdInfo() != null && omidTracker == null
          && !TextUtils.isEmpty(playerAd.getOmidData())) {
        omidTracker = new OmidTracker(this, playerAd.getAdInfo(), playerAd.getOmidData());
        if (omidTracker != null) {
          omidTracker.registerAdView(layout);
        }
      }
      addFriendlyObstruction(playerCancelable ? ObstructionArea.COUNT_DOWN_VIEW : ObstructionArea.CLOSE_BUTTON);
      addFriendlyObstruction(ObstructionArea.IMARK_BUTTON);
      addFriendlyObstruction(ObstructionArea.SOUND_BUTTON_AREA);
    }
  }

  @Override
  protected void onDestroy() {
    // Handles a destroy that did not pass through finishPlayer, so subscribers still get the close
    // event once.
    if (!notifiedClose) {
      if (EventBus.getDefault().hasSubscriberForEvent(VideoEvent.class)) {
        EventBus.getDefault().post(new VideoEvent(64, null));
      }
      notifiedClose = true;
    }
    releaseResources();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Focus is given back through the same API that took it: the request object on API 26 and up,
    // the listener below that.
    if (audioFocusState == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        || audioFocusState == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
      AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
      if (audio != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest != null) {
          audio.abandonAudioFocusRequest(audioFocusRequest);
        } else {
          audio.abandonAudioFocus(audioFocusListener);
        }
      }
    }
    // The screen may sleep again, and the ad pauses whenever the activity leaves the foreground.
    clearKeepScreenOn();
    pauseAd();
  }

  @Override
  protected void onResume() {
    hideSystemUi();

    // Focus is requested on each resume because onPause gives it up.
    AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

      // On focus gain the player is unmuted; on permanent or duckable loss it is muted; on
      // transient loss it is paused.
      audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
          .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_UNKNOWN)
              .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
          .setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
              switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                  player.setMuted(false);
                  break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                  player.setMuted(true);
                  break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                  player.pause();
                  break;
              }
            }
          }).build();
      // Because delayed gain is accepted, the result may be DELAYED, which onPause handles like
      // GRANTED.
      audioFocusState = audio.requestAudioFocus(audioFocusRequest);
    } else {
      audioFocusState = audio.requestAudioFocus(
          audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    super.onResume();

    // Without an ad or any VideoEvent subscriber, resume stops here and does not set resumed.
    if (playerAd == null || !EventBus.getDefault().hasSubscriberForEvent(VideoEvent.class)) {
      AdLog.error(VAMPPlayerError.UNSPECIFIED.toString());
      return;
    }

    resumed = true;

    if (!started) {
      startAdPlayback();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // autoInstall is refreshed from the overlay before it is written, so the overlay's current
    // value is kept.
    outState.putSerializable(N_VAMP_AD_KEY, playerAd);
    outState.putBoolean(N_END_CREDITS_KEY, endCredits);
    outState.putBoolean(N_CANCEL_DIALOG_KEY, cancelDialogShown);
    outState.putBoolean(N_LP_FINISH_KEY, lpFinished);
    outState.putBoolean(N_PLAYER_CANCELABLE_KEY, playerCancelable);
    outState.putBoolean(N_NOTIFIED_CLOSE_KEY, notifiedClose);

    if (overlay != null) {
      autoInstall = overlay.isAutoInstall();
    }
    outState.putBoolean(N_AUTO_INSTALL_KEY, autoInstall);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    playerAd = (VAMPPlayerAd) savedInstanceState.getSerializable(N_VAMP_AD_KEY);
    endCredits = savedInstanceState.getBoolean(N_END_CREDITS_KEY);
    cancelDialogShown = savedInstanceState.getBoolean(N_CANCEL_DIALOG_KEY);
    lpFinished = savedInstanceState.getBoolean(N_LP_FINISH_KEY);
    autoInstall = savedInstanceState.getBoolean(N_AUTO_INSTALL_KEY);
    playerCancelable = savedInstanceState.getBoolean(N_PLAYER_CANCELABLE_KEY);
    notifiedClose = savedInstanceState.getBoolean(N_NOTIFIED_CLOSE_KEY);

    // If the overlay already exists it gets the restored value now; otherwise MediaReadyListener
    // passes the field in when it binds.
    if (overlay != null) {
      overlay.setAutoInstall(autoInstall);
    }
  }

  private void pauseAd() {
    if (playerAd != null) {
      playerAd.pause();
    }
  }

  /**
   * Needs both the ad and the player. On the end card it enters the end-card state again instead
   * of playing. Otherwise, if the player is idle, it seeks to the position stored in the ad, keeps
   * the screen on and starts the player directly.
   */
  private void resumePlayback() {
    if (playerAd != null && player != null) {
      if (endCredits) {
        enterEndCard();
      } else if (!player.isPlaying()) {
        player.seekTo((int) playerAd.getPlaybackPosition());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        endCredits = false;
        player.start();
      }
    }
  }

  /**
   * Delegates to the ad object; called after preparation, from onResume and when the cancel dialog
   * is left without closing.
   */
  final void startAdPlayback() {
    if (playerAd != null) {
      playerAd.play();
    }
  }

  /**
   * Sends only the tracker event; navigation happens at the call site through clickThrough or
   * install. A URL starting with http, which also covers https, counts as a click; any other
   * non-empty URL counts as an accepted invitation; a null or empty URL sends nothing.
   */
  private void handleClickThrough() {
    String clickUrl = playerAd.getClickUrl();
    if (clickUrl != null && clickUrl.length() > 0) {
      TrackingEvent event = clickUrl.startsWith("http") ?
          TrackingEvent.USER_INTERACTION_CLICK : TrackingEvent.USER_CLICK_INTERACTION_INVITATIONACCEPTED;
      sendTrackingEvent(event, null);
    }
  }

  /**
   * Posts the error code with the error if anyone listens, and finishes in either case.
   */
  private void reportError(VAMPPlayerError error) {
    if (EventBus.getDefault().hasSubscriberForEvent(VideoEvent.class)) {
      EventBus.getDefault().post(new VideoEvent(128, error));
    }

    finishPlayer();
  }

  /**
   * The dialog == null check allows one dialog at a time. Close sends SKIPPED, posts
   * finished(true) and finishes the player; continue and back-cancel restart playback through the
   * ad. Every path clears dialog and cancelDialogShown so the dialog can be shown again.
   */
  private void showCancelDialog() {
    final VAMPVideoConfiguration configuration = playerAd.getVideoConfiguration();
    if (configuration.isPlayerCancelable() && dialog == null) {
      // The screen may sleep while the dialog waits for an answer.
      clearKeepScreenOn();

      AlertDialog.Builder builder = new AlertDialog.Builder(this)
          .setTitle(configuration.getPlayerAlertTitleText())
          .setMessage(configuration.getPlayerAlertBodyText())
          .setPositiveButton(configuration.getPlayerAlertCloseButtonText(),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  cancelDialogShown = false;
                  VAMPPlayerActivity.this.dialog = null;

                  sendTrackingEvent(TrackingEvent.SKIPPED, null);
                  if (EventBus.getDefault().hasSubscriberForEvent(VideoEvent.class)) {
                    EventBus.getDefault().post(VideoEvent.finished(true));
                  }

                  finishPlayer();
                }
              })
          .setNegativeButton(configuration.getPlayerAlertContinueButtonText(),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  cancelDialogShown = false;
                  VAMPPlayerActivity.this.dialog = null;
                  startAdPlayback();
                }
              })
          .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              cancelDialogShown = false;
              VAMPPlayerActivity.this.dialog = null;
              startAdPlayback();
            }
          });

      // Dismissing the dialog applies the immersive flags again.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            hideSystemUi();
          }
        });
      }

      dialog = builder.create();
      dialog.show();
      cancelDialogShown = true;
    }
  }

  /**
   * Marks the end-card state and lets the screen sleep.
   */
  private void enterEndCard() {
    clearKeepScreenOn();
    endCredits = true;

    // Muted when the ad has no end-card data, unmuted when it has some.
    boolean mute = playerAd == null || playerAd.getAdInfo() == null || playerAd.getAdInfo().getEndCard() == null;
    player.setMuted(mute);

    // Removing the sound button from the measurement session's friendly obstructions called the
    // measurement library's obfuscated session internals, which no package serves; that step is
    // left out.
  }

  private void clearKeepScreenOn() {
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  private void unregisterScreenReceiver() {
    if (receiver != null) {
      unregisterReceiver(receiver);
      receiver = null;
    }
  }

  /**
   * Each step checks its field and then clears it, so the second call that onDestroy makes after
   * finishPlayer finds nothing left to release.
   */
  private void releaseResources() {
    if (player != null) {
      // Pausing first also clears resumed, so the screen receiver stops restarting playback.
      if (player.isPlaying()) {
        player.pause();
        resumed = false;
      }
      player.release();
      player = null;
    }

    unregisterScreenReceiver();

    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }

    if (container != null) {
      ViewUtils.releaseViews(container);
      container = null;
    }
  }

  /**
   * Order: close event once, FINISH tracking, release, then finish; releaseResources does not
   * clear the tracker, so FINISH would still go out if it ran later.
   */
  private void finishPlayer() {
    if (!notifiedClose) {
      if (EventBus.getDefault().hasSubscriberForEvent(VideoEvent.class)) {
        EventBus.getDefault().post(new VideoEvent(64, null));
      }
      notifiedClose = true;
    }
    sendTrackingEvent(TrackingEvent.FINISH, null);
    releaseResources();
    finish();
  }

  /**
   * Dispatches overlay button names. During playback clickable_area resumes; on the end card it
   * falls through to the click-through, which tracks, opens through the ad and then closes.
   * install_button on the end card uses the click-through path when end-card data exists, and
   * otherwise installs, tracks and closes. show_endcard notifies the ad once. Unknown names are
   * ignored.
   */
  @Override
  public void onCtlClickEvent(String buttonName) {
    final String message = "onCtlClickEvent(" + buttonName + ")";

    switch (buttonName) {
      case "clickable_area":
        if (!endCredits) {
          resumePlayback();
          break;
        }
        // on the end card a tap falls through to "clickable_text"
      case "clickable_text": {
        handleClickThrough();
        playerAd.clickThrough(this);
        onCtlClickEvent("close_button");

        break;
      }
      case "install_button":
        if (!endCredits) {
          if (overlay != null) {
            overlay.onInstallButtonClick();
          }
        } else {
          if (playerAd.getAdInfo() != null && playerAd.getAdInfo().getEndCard() != null) {
            onCtlClickEvent("clickable_text");
          } else {
            playerAd.install(this);
            handleClickThrough();

            onCtlClickEvent("close_button");
          }
        }
        break;
      case "close_button":
        finishPlayer();
        break;
      case "show_endcard": {
        if (!lpFinished) {
          lpFinished = true;
          playerAd.onEndCardShown();
        }
        break;
      }

      default:
        break;
    }
  }

  /**
   * Registering an overlay part as a friendly obstruction called the measurement library's
   * obfuscated session internals, which no package serves; that call is left out.
   */
  private void addFriendlyObstruction(ObstructionArea obstructionArea) {
  }

  @Override
  public void onCloseRequested() {
    pauseAd();
    showCancelDialog();
  }

  /**
   * On the end card the full duration is reported as progress; for example, a pause at 12000 of
   * 30000 while endCredits is set records 30000.
   */
  @Override
  public void onPaused(int currentPos, int duration) {
    if (playerAd != null) {
      int pausePos = endCredits ? duration : currentPos;
      playerAd.updateProgress(pausePos, duration);
    }
    sendTrackingEvent(TrackingEvent.PAUSE, player.getPlaybackPosition());
  }

  @Override
  public void onError(VAMPPlayerError error) {
    reportError(error);
  }

  /**
   * Uses the creative's opt-out URL only when it starts with http, otherwise a fixed fallback
   * address; the ad is told about the opt-out before the view intent starts.
   */
  @Override
  public void onOptOutClick() {
    if (playerAd == null) {
      AdLog.error("vampPlayerAd null");
      return;
    }

    Uri uri = null;

    AdCreative adCreative = playerAd.getCreative();
    if (adCreative != null) {
      if (adCreative.getOptOutUrl() != null && adCreative.getOptOutUrl().startsWith("http")) {
        uri = Uri.parse(adCreative.getOptOutUrl());
      }
    }

    if (uri == null) {
      uri = Uri.parse("https://vendor.example/optout/");
    }

    playerAd.onOptOut();

    String optOutLog = "OPTOUT LINK:" + uri.toString();
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(intent);
  }

  /**
   * The player shows the end card on every completion, but the ad records completion once, guarded
   * by isCompleted.
   */
  @Override
  public void onCompletion(int currentPos) {
    AdLog.debug("Completed playback.");
    player.showEndCard(this, playerAd.getMediaLoader().getMediaFile());
    if (!playerAd.isCompleted()) {
      playerAd.onCompleted(currentPos);
    }
  }

  /**
   * When updateProgress returns false, the countdown is left as it is.
   */
  @Override
  public void onProgress(int currentPosition, int duration) {

    boolean forceAdvance = playerAd.updateProgress(currentPosition, duration);

    if (!forceAdvance) {
      return;
    }

    VAMPPlayerAd.State state = playerAd.getState();

    if (duration > 0) {
      // Whole seconds left, rounded down and never below zero: duration 30000 and position 12500
      // give 17; a position past the duration gives 0.
      final int remain = Math.max((duration - currentPosition) / 1000, 0);
      // The countdown is updated while the state is at or before MIDPOINT, or at any later state
      // once the position is above zero.
      if (state.compareTo(VAMPPlayerAd.State.MIDPOINT) <= 0 || currentPosition > 0) {
        player.setRemainingSeconds(remain);
      }
    }
  }

  @Override
  public void onMuted() {
    if (playerAd != null) {
      playerAd.mute();
    }

    sendTrackingEvent(TrackingEvent.VOLUME_CHANGE_OFF, null);
  }

  /**
   * Shows the cancel dialog again after recreation if it was open when state was saved, pausing
   * the ad first.
   */
  @Override
  public void onRestored() {
    if (cancelDialogShown) {
      pauseAd();
      showCancelDialog();
    }
  }

  @Override
  public void onUnmuted() {
    if (playerAd != null) {
      playerAd.unmute();
    }

    sendTrackingEvent(TrackingEvent.VOLUME_CHANGE_ON, player.getPlaybackPosition());
  }

  /**
   * Tells the tracker the ad has loaded, passing whether the player is cancelable.
   */
  @Override
  public void onPrepared() {

    if (omidTracker != null) {
      omidTracker.trackLoaded(playerCancelable);
    }

    // Only a fresh start, at position zero with the player idle, posts event code 1 and
    // IMPRESSION; resuming from a stored position skips both and only seeks.
    if (playerAd.getPlaybackPosition() <= 0f && !player.isPlaying()) {
      if (EventBus.getDefault().hasSubscriberForEvent(VideoEvent.class)) {
        EventBus.getDefault().post(new VideoEvent(1, null));
      }
      sendTrackingEvent(TrackingEvent.IMPRESSION, null);
    }

    player.seekTo((int) (playerAd.getPlaybackPosition()));

    startAdPlayback();
  }

  @Override
  public void onBuffering(int position) {
    final PlaybackPosition playbackPosition = player.getPlaybackPosition();
    // Buffered percent is 100 times the buffered position divided by the duration, in long
    // arithmetic so large millisecond values cannot overflow, and 0 when the duration is unknown.
    // With 5000 buffered of 20000 it is 25: an argument of 20 gives BUFFER_START, an argument of
    // 30 gives BUFFER_END, and 100 percent always gives BUFFER_END.
    final int currentBufferedPosition = playbackPosition.getDuration() > 0
        ? (int) (100L * playbackPosition.getBufferedPosition() / playbackPosition.getDuration()) : 0;
    sendTrackingEvent(
        currentBufferedPosition >= position && 100 > currentBufferedPosition ? TrackingEvent.BUFFER_START : TrackingEvent.BUFFER_END,
        null);
  }

  /**
   * Delivered on the main thread because finishPlayer touches views and the window.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(PlayerEvent e) {
    if (e.isFinish()) {
      finishPlayer();
    }
  }

  /**
   * Each flag is checked on its own, so one event can trigger several branches; completion enters
   * the end card before COMPLETE is tracked and finished(false) is posted.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(AdEvent adEvent) {
    if (adEvent.isResume() && !started) {
      resumePlayback();
    }

    if (adEvent.isPause() && player != null) {
      player.pause();
    }

    if (adEvent.isStart() && player != null) {
      sendTrackingEvent(TrackingEvent.START, player.getPlaybackPosition());

    }

    if (adEvent.isFirstQuartile() && player != null) {
      sendTrackingEvent(TrackingEvent.FIRST_QUARTILE, player.getPlaybackPosition());
    }

    if (adEvent.isMidpoint() && player != null) {
      sendTrackingEvent(TrackingEvent.MIDPOINT, player.getPlaybackPosition());
    }

    if (adEvent.isThirdQuartile() && player != null) {
      sendTrackingEvent(TrackingEvent.THIRD_QUARTILE, player.getPlaybackPosition());
    }

    if (adEvent.isComplete()) {
      enterEndCard();

      if (player != null) {
        sendTrackingEvent(TrackingEvent.COMPLETE, player.getPlaybackPosition());
      }

      if (EventBus.getDefault().hasSubscriberForEvent(VideoEvent.class)) {
        EventBus.getDefault().post(VideoEvent.finished(false));
      }
    }
  }

  /**
   * All tracking passes through here; with no tracker the event is dropped.
   */
  private void sendTrackingEvent(TrackingEvent event, PlaybackPosition playbackPosition) {

    if (omidTracker == null) {
      return;
    }

    omidTracker.trackEvent(event, playbackPosition);
  }

  /**
   * Runs on a background thread and only logs the status code, or unknown, together with any error
   * message.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent(ClickThroughEvent clickThroughEvent) {
    ClickResponse clickResponse = clickThroughEvent.getResponse();
    ErrorInfo errorInfo = clickThroughEvent.getError();
    AdLog.debug("An ad sent click through. : " + "statusCode=" +
        (clickResponse != null ? clickResponse.getStatusCode() : "unknown") + " error=" +
        (errorInfo != null ? errorInfo.getMessage() : ""));
  }

  /**
   * Hide navigation always, add fullscreen from API 16 and immersive sticky from API 19, so bars
   * swiped in by the user hide again by themselves.
   */
  private void hideSystemUi() {
    View decorView = getWindow().getDecorView();

    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    decorView.setSystemUiVisibility(uiOptions);
  }

  /**
   * Runs instead of recreation only for changes the activity declares it handles, and passes the
   * new orientation to the overlay.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    overlay.setOrientation(newConfig.orientation);
  }

  /**
   * Builds the playback UI once the media path is known: overlay first, then a VideoPlayer wired
   * to that overlay and to the activity as listener, and last the overlay binding with the stored
   * autoInstall value.
   */
  static class MediaReadyListener implements MediaLoader.MediaLoadListener {
    final VAMPPlayerActivity activity;
    final Context context;
    final FrameLayout.LayoutParams params;
    final FrameLayout layout;

    MediaReadyListener(VAMPPlayerActivity activity, Context context, FrameLayout layout, FrameLayout.LayoutParams params) {
      this.activity = activity;
      this.context = context;
      this.layout = layout;
      this.params = params;
    }

    @Override
    public void onLoaded(final String filePath) {
      // A null path ends the activity through onError with FILE_NOT_FOUND.
      if (filePath == null) {
        this.activity.onError(VAMPPlayerError.FILE_NOT_FOUND);
        return;
      }
      AdLog.debug("Prepare to use video.");
      // Secondary media is optional; without it the player gets a null second path.
      final MediaSource fileSource = this.activity.playerAd.getSecondaryMedia();
      final String movieFilePath = fileSource != null ? this.activity.playerAd.getSecondaryMedia().getFilePath(this.activity) : null;
      String ctaText = null;
      String ctaMediaPath = null;
      final AdCreative adCreative = this.activity.playerAd.getCreative();
      if (adCreative != null) {
        ctaText = adCreative.getCtaText();
        if (adCreative.getCtaMedia() != null) {
          ctaMediaPath = adCreative.getCtaMedia().getFilePath(context);
        }
      }
      this.activity.overlay = new PlayerOverlay(context, this.activity.playerAd.getVideoConfiguration().isPlayerCancelable(), ctaText, ctaMediaPath);
      this.activity.overlay.setOrientation(this.activity.getResources().getConfiguration().orientation);
      this.activity.player = new VideoPlayer(context, filePath, movieFilePath, this.activity.playerAd.getPlayerOptions(), this.activity.overlay);
      // API 21 and up set an audio content type, older versions a stream type.
      if (Build.VERSION.SDK_INT >= 21) {
        this.activity.player.setAudioContentType(2);
      } else {
        this.activity.player.setAudioStreamType(3);
      }
      // The listener is set before the view is added, so callbacks from preparation reach the
      // activity.
      this.activity.player.setListener(this.activity);
      layout.addView(this.activity.player, params);
      this.activity.overlay.bind(this.activity.playerAd.getOverlayData(), this.activity.autoInstall, this.activity.playerAd);
    }
  }
}
