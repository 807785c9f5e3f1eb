package elsaren.menubutton.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.HashSet;

import elsaren.global.JApps;
import elsaren.global.JUtil;
import elsaren.global.NotificationHelper;
import elsaren.global.ResourceUtil;
import elsaren.global.StateUtil;
import elsaren.global.db.JDatabase;
import elsaren.global.screen.InterAdActivity;
import elsaren.global.screen.JSplashActivity;
import elsaren.global.service.BaseAccessibilityService;
import elsaren.global.startup.StartupGuard;
import elsaren.global.task.SafeTask;
import elsaren.menubutton.App;
import elsaren.menubutton.AppUtil;
import elsaren.menubutton.ExPowGetActivity;
import elsaren.menubutton.ImeEnableActivity;
import elsaren.menubutton.ImePickActivity;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.NotificationPanel;
import elsaren.menubutton.R;
import elsaren.menubutton.VolumeUtil;
import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.constant.NofAction;
import elsaren.menubutton.constant.OtherAction;
import elsaren.menubutton.constant.UpgradeAction;
import elsaren.menubutton.keep.ConfigService;
import elsaren.menubutton.overlay.KeyOverlay;
import elsaren.menubutton.overlay.MenuLayout;
import elsaren.menubutton.overlay.RotationController;
import elsaren.menubutton.overlay.ScreenshotController;
import elsaren.menubutton.overlay.TouchOverlay;
import elsaren.menubutton.widget.MBOnOffWidgetProvider;

public class MenuButtonService extends BaseAccessibilityService<App>
{
    public static final int MI_START=1;
    public static final int MI_QUIT=2;
    public static final int MI_CONFIG_RELOAD=4;
    public static final int MI_RESTART=3;
    public static final int MI_EXIT_PAUSE=6;
    public static final int MI_TOGGLE_BUTTON=7;
    public static final int MI_HIDE_MENUBUTTON=8;
    public static final int MI_MENU=9;
    public static final int MI_ORIENTATION=10;
    public static final int MI_ADBTN=11;
    public static final int MI_SCREEN_ON=12;
    public static final int MI_HIDE_START=13;
    public static final int MI_SHOW_START=14;
    public static final int MI_REVERT_IME=15;
    public static final int MI_HIDE_AFTER_UNLOCK=16;
    public static final int MI_HIDE_IF_SCREEN_OFF=17;

    private static final int REQUEST_SYSTEM_WARNINGS = 5;

    private boolean screenOff=true;
    private boolean overlayVisible;
    private boolean autoHidden;

    public MenuLayout menuLayout;
    public TouchOverlay touchOverlay;
    public KeyOverlay keyOverlay;
    public RotationController rotationController;
    public ScreenshotController screenshotController;
    public NotificationPanel notificationPanel;

    private boolean paused;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private NotificationManager notificationManager;
    private ContentObserver inputMethodObserver;
    private ContentResolver contentResolver;
    private ConfigService config;
    private JDatabase configDb;
    private MenuButtonService.ButtonNotification notificationService;

    /**
     * Schedules an alarm that hides the button after the screen has been off for a while.
     */
    final SafeTask screenOffTask=new SafeTask(){@Override protected void execute()throws Exception{
        if(screenOff||null==alarmManager||app.isPurchased()){ return; }
        long msec=app.screenSettings.getHideDelay();
        if(0>= msec){ return; }
        msec=Math.max(msec, app.screenSettings.getMinDelay())+500;
        cancelAlarm();
        alarmIntent=PendingIntent.getBroadcast(app, REQUEST_SYSTEM_WARNINGS, createActionIntent(MI_HIDE_IF_SCREEN_OFF), 0);
        if(Build.VERSION.SDK_INT>= 23){
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime()+ msec,
                    alarmIntent);
        }else{
            alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime()+ msec,
                    alarmIntent);
        }
    }};

    private void hideIfScreenOff(){
        if(screenOff){ return; }
        final PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
        if(null == pm || isScreenOn(pm) || !app.screenSettings.isHideOnLock()){ return; }
        hideMenuButton();
    }

    public void scheduleAutoHide(){
        if(!app.getButtonConfig().hideAuto){ return; }
        final int ms = app.getButtonConfig().msHide;
        if(0 < ms){
            postTaskDelayed(autoHideTask, ms);
        }
    }

    public final SafeTask autoHideTask=new SafeTask(){@Override protected void execute()throws Exception{
        enterAutoHide();
    }};

    public final SafeTask autoShowTask=new SafeTask(){@Override protected void execute()throws Exception{
        exitAutoHide();
    }};

    static boolean isScreenOn(final PowerManager pm)
    {
        return(Build.VERSION.SDK_INT >= 20) ? pm.isInteractive() : pm.isScreenOn();
    }

    public void onTouchStateChanged(){
        if(app.getButtonConfig().showTouch){
            removeTask(autoHideTask);
        }
        if(autoHidden){
            if(app.getButtonConfig().showTouch){
                exitAutoHide();
            }
        }else{
            if(app.getButtonConfig().hideTouch){
                enterAutoHide();
            }
        }
    }

    public void updateButtonVisibility()
    {
        final boolean show = shouldShowButton();
        if((show||screenOff&&!show&&0< visiblePackages.size()&&0< getAllApps().size())&&isServiceConnected())
        {
            reloadConfig();
        }
        if(show != overlayVisible)
        {
            setOverlayVisible(show);
        }
    }

    /**
     * Whether the floating button should currently be shown.
     */
    private boolean shouldShowButton(){
        if(screenOff|| paused){ return false; }
        if(app.getButtonConfig().hideAuto && autoHidden){ return false; }
        if(hasWindowType(1)){ return false; }
        if(app.getButtonConfig().hideNof && hasWindowType(2)){ return false; }
        if(app.getButtonConfig().hideInp && hasWindowType(4)){ return false; }
        if(app.getButtonConfig().hideCar && hasWindowType(8)){ return false; }
        if(app.getButtonConfig().hideFull && touchOverlay.isFullScreen()){ return false; }
        if( app.getPrefs().disNoApp && 0< app.getPrefs().apps.size() && !isTargetAppActive()){ return false; }
        return true;
    }

    public ConfigService getConfig(){ return config; }

    private void setOverlayVisible(final boolean show){
        overlayVisible = show;
        menuLayout.setVisible(show);
    }


    private void stopMenuButton(){
        removeTask(autoHideTask);
        screenOff = true;
        updateScreenFlag();
        notificationService.cancel();
        MBOnOffWidgetProvider.updateWidgets(getApplicationContext());
        menuLayout.remove();
        touchOverlay.reset();
        rotationController.remove();
        updateOverlays();
        if( null != screenshotController ){ screenshotController.remove(); }
        if( null != notificationPanel ){ notificationPanel.close(); }
        updateButtonVisibility();
    }

    private void hideMenuButton(){
        removeTask(autoHideTask);
        screenOff = true;
        updateScreenFlag();
        notificationService.update();
        MBOnOffWidgetProvider.updateWidgets(getApplicationContext());
        menuLayout.remove();
        touchOverlay.reset();
        rotationController.remove();
        updateOverlays();
        if( null != screenshotController ){ screenshotController.remove(); }
        if( null != notificationPanel ){ notificationPanel.close(); }
        updateButtonVisibility();
    }

    private void startMenuButton(){
        removeTask(autoHideTask);
        if(AppUtil.canDrawOverlays(this)){
            screenOff = false;
            autoHidden = false;
            updateScreenFlag();
            notificationService.start(true);
            MBOnOffWidgetProvider.updateWidgets(getApplicationContext());
            reloadConfig();
            updateButtonVisibility();
            scheduleAutoHide();
        }else{
            stopMenuButton();
            MainActivity.startWithMode(this, 2);
        }
    }

    private void restoreMenuButton(){
        if(AppUtil.canDrawOverlays(this)){
            notificationService.start(true);
            hideMenuButton();
        }else{
            stopMenuButton();
            MainActivity.startWithMode(this, 2);
        }
    }

    private void runOtherAction(final int ac)
    {
        final OtherAction ot = OtherAction.parse(ac);
        if(!ot.canUse()){ return; }
        switch(ot){
            case ADS:
                JUtil.startActivity(this, InterAdActivity.class);
                break;
            case TEXT_COPY:
            case TEXT_PASTE:
            case TEXT_CUT:
            case TEXT_SELECT_ALL:
            case CARET_PREV:
            case CARET_NEXT:
            case CARET_PREV_SELECT:
            case CARET_NEXT_SELECT:
                try{
                    if(!runTextAction(ot)){
                        app.toast(R.string.not_found_input);
                    }
                }catch(final Exception ex){
                    JUtil.logError(ex);
                }
                break;

            case REVERT_KEYBOARD:
                app.ime.revertKeyboard();
                break;

            case CONFIGURATION:
                MainActivity.startDefault(getApplicationContext());
                break;

            case QUIT_APP:
                stopMenuButton();
                break;

            case HIDE_BUTTON:
                hideMenuButton();
                break;

            case COMPACT:
                menuLayout.runAfterLayout(new SafeTask(){@Override protected void execute()throws Exception{
                    menuLayout.toggleCompact();
                }});
                break;

            case FORCING_ROTATE:
                rotationController.forceRotate();
                break;

            case LOCK_NOW:
                if(JApps.exPower.isInstalled(this)){
                    final Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName("elsaren.expower", "elsaren.expower.LockNowActivity");
                    startActivity(intent);
                }else{
                    JUtil.startActivity(this, ExPowGetActivity.class);
                }
                break;

            case STATUS_BAR_CLOSE:
                JUtil.closeStatusBar(this);
                break;

            case STATUS_BAR_OPEN:
                JUtil.openStatusBar(this);
                break;
        }
    }

    private boolean runTextAction(final OtherAction ot){
        switch(ot){
            case TEXT_COPY: return copyText();
            case TEXT_PASTE: return pasteText();
            case TEXT_CUT: return cutText();
            case TEXT_SELECT_ALL: return selectAllText();
            case CARET_PREV: moveCaret(false, false, false); return true;
            case CARET_NEXT: moveCaret(false, false, true); return true;
            case CARET_PREV_SELECT: moveCaret(false, true, false); return true;
            case CARET_NEXT_SELECT: moveCaret(false, true, true); return true;
        }
        return false;
    }

    private void runUpgradeAction(final int ac, final boolean fixDelay)
    {
        final UpgradeAction up = UpgradeAction.parse(ac);
        if(!up.canUse()){ return; }
        switch(up){
            case SCREEN_SHOT:
            case SCREEN_SHOT_TRIM:
                if(null != screenshotController){
                    if(fixDelay){
                        JUtil.sleep(500L);
                    }
                    screenshotController.capture(ac);
                }
                break;
            case SCREEN_SHOT_SETTING:
                if(null != notificationPanel){
                    notificationPanel.stopProjection();
                    notificationPanel.openSettings();
                }
                break;
        }
    }

    private void sendMediaKey(final int keyCode)
    {
        if(Build.VERSION.SDK_INT >= 19){
            final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    public static void putButtonAction(final Intent intent, final int ac)
    {
        intent.setAction(ACTION_BASE);
        intent.putExtra("c1", ac);
    }

    public static Intent createActionIntent(final int command)
    {
        final Intent intent = new Intent();
        putButtonAction(intent, command);
        return intent;
    }

    private void dispatchAction(final ButtonAction actionNo, final int action, final boolean fixDelay)
    {
        switch(actionNo)
        {
            case GLOBAL_ACTION: performGlobalAction(action); break;
            case SEND_KEY: sendKey(action); break;
            case VOLUME: adjustVolume(action); break;
            case OTHER: runOtherAction(action); break;
            case UPGRADE:
                runUpgradeAction(action, fixDelay);
                break;
            case MEDIA: sendMediaKey(action); break;
        }
    }

    public void saveConfig(){
        config.saveInstance(getCurrentTarget());
    }

    private static long getActionDelay(final int value)
    {
        switch(value){
            case MenuButtonService.MI_ADBTN: return 400;
            case MenuButtonService.MI_MENU: return 400;
        }
        return 0;
    }

    public boolean doButtonAction(final int actionNo, final int action, final boolean fixDelay)
    {
        final ButtonAction ba = ButtonAction.parse(actionNo);
        if(ButtonAction.NONE.equals(ba) || !ba.canUse()){ return false; }

        postTask(new SafeTask(){@Override protected void execute() throws Exception{
            dispatchAction(ba, action, fixDelay);
        }});
        return true;
    }

    public void refreshNotification(){
        if(AppUtil.needsNotificationRefresh()){
            if(null != notificationService){
                notificationService.update();
            }
        }
    }

    private void handleCommand(final Intent last, final int command, final boolean fixDelay)
    {
        switch(command)
        {
            case MenuButtonService.MI_START:
                if(!fixDelay || !JSplashActivity.startIfNeeded(app, createActionIntent(MenuButtonService.MI_START))){
                    startMenuButton();
                }
                break;

            case MenuButtonService.MI_QUIT:
                stopMenuButton();
                break;

            case MenuButtonService.MI_RESTART:
                if(Build.VERSION.SDK_INT >= 24){
                    stopMenuButton();
                    disableService();
                    MainActivity.startDefault(getApplicationContext());
                }
                break;

            case MenuButtonService.MI_TOGGLE_BUTTON:
                autoHidden =! autoHidden;
                updateButtonVisibility();
                break;

            case MenuButtonService.MI_HIDE_MENUBUTTON:
                hideMenuButton();
                break;

            case MenuButtonService.MI_ADBTN:
            {
                final NofAction ab = NofAction.parse(app.getPrefs().nofAd);
                doButtonAction(ab.tapA, ab.tapC, true);
            }
            break;

            case MenuButtonService.MI_ORIENTATION:
                getConfig().orient = ( 0 ==getConfig().orient ) ? 1 : 0;
                saveConfig();
                menuLayout.applyLayout();
                break;

            case MenuButtonService.MI_MENU:
                if(app.screenSettings.isMenuOnlyWhileShown() && !app.isPurchased()){
                    if(!screenOff){ sendKey(KeyEvent.KEYCODE_MENU); }
                }else{
                    sendKey(KeyEvent.KEYCODE_MENU);
                }
                break;

            case MenuButtonService.MI_SHOW_START:
                paused = false;
                updateButtonVisibility();
                break;

            case MenuButtonService.MI_HIDE_START:
                paused = true;
                updateButtonVisibility();
                break;

            case MenuButtonService.MI_REVERT_IME:
                app.ime.restoreKeyboard();
                break;

            case MenuButtonService.MI_HIDE_AFTER_UNLOCK:
                hideAfterUnlock();
                break;

            case MenuButtonService.MI_HIDE_IF_SCREEN_OFF:
                hideIfScreenOff();
                break;

            case MenuButtonService.MI_EXIT_PAUSE:
                if(notificationPanel != null && screenshotController != null){
                    if(AppUtil.needsNotificationRefresh()){
                        notificationService.refresh();
                    }
                    notificationPanel.onResult(-1, last);
                    final int action = last.getIntExtra("next", 0);
                    if(action != 0){
                        screenshotController.capture(action);
                    }
                }
                break;

            case MenuButtonService.MI_CONFIG_RELOAD:
                reloadConfig();
                updateButtonVisibility();
                scheduleAutoHide();
                break;

            case MenuButtonService.MI_SCREEN_ON:
                updateScreenFlag();
                break;
        }
    }

    /**
     * Adjusts or toggles mute of the stream encoded in the value.
     */
    private void adjustVolume(final int stream)
    {
        final int st = VolumeUtil.getStream(stream);
        final int dr = VolumeUtil.getDirection(stream);
        final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if(100 == Math.abs(dr))
        {
            final boolean mute = (0 == audioManager.getStreamVolume(st));
            if(Build.VERSION.SDK_INT>=23){
                audioManager.adjustStreamVolume(st, (!mute) ? -100 : 100, AudioManager.FLAG_SHOW_UI);
            }else{
                audioManager.setStreamMute(st, !mute);
                audioManager.adjustStreamVolume(st, 0, AudioManager.FLAG_SHOW_UI);
            }
        }else{
            audioManager.adjustStreamVolume(st, dr, AudioManager.FLAG_SHOW_UI);
        }
    }

    private void updateScreenFlag(){
        StateUtil.setState(app.runningState, !screenOff ? 1 : 0);
    }

    @Override protected void onUserStateChanged(final int state, int argv){
        switch(state){
            case 1:
            case 2:
                updateButtonVisibility();
                break;
        }
    }

    @Override public void onServiceDestroy()
    {
        if(null != this.contentResolver && null != this.inputMethodObserver){
            this.contentResolver.unregisterContentObserver(inputMethodObserver);
        }
        stopMenuButton();
        JUtil.destroy(menuLayout);
        JUtil.destroy(touchOverlay);
        JUtil.destroy(keyOverlay);
        JUtil.destroy(rotationController);
        super.onDestroy();
    }

    @Override protected void onBeforeInit(){
        menuLayout = new MenuLayout(this);
        touchOverlay = new TouchOverlay(this);
        keyOverlay = new KeyOverlay(this);
        rotationController = new RotationController(this);
        if(Build.VERSION.SDK_INT >= 21){
            screenshotController = new ScreenshotController(this);
        }
    }

    @Override protected void onServiceCreate()
    {
        screenOff = true;
        paused = false;
        overlayVisible = false;
        autoHidden = false;

        configDb = ConfigService.openDB(this);
        alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(3);

        notificationService = new MenuButtonService.ButtonNotification(this, NOTIFICATION_ID);

        {
            if(Build.VERSION.SDK_INT >= 21){
                notificationPanel = new NotificationPanel(this);
            }
        }

        {
            /* IME */
            final Uri uri = Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD);
            contentResolver = getContentResolver();
            inputMethodObserver = new ContentObserver(getMainHandler())
            {
                @Override public void onChange(boolean selfChange)
                {
                    super.onChange(selfChange);
                    app.updateImeState();
                    reloadConfig();
                    updateButtonVisibility();
                }
            };
            contentResolver.registerContentObserver(uri, false, inputMethodObserver);
        }

        onOrientationChanged(getResources().getConfiguration().orientation);
        updateScreenFlag();

        if( StartupGuard.isBlocked(app) ){}else{
            if(app.getPrefs().stayBoot && app.wasRunning()) {
                restoreMenuButton();
            }
            else if(app.getPrefs().boot && app.isAllowed("startup")) {
                startMenuButton();
            }
        }
    }

    @Override protected void addFilterActions(final IntentFilter filter){
        filter.addAction(ACTION_BASE);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
    }

    @Override protected void onReceiveBroadcast(final Context context, final Intent intent){
        String action=intent.getAction();
        if(action == null){
            return;
        }else if(ACTION_BASE.equals(action)){
            final int command = intent.getIntExtra("c1", 0);
            if( 1 == intent.getIntExtra("no", 0) ){
                JUtil.closeStatusBar(this);
                app.getPrefs().addUseRate();
                postTaskDelayed(new SafeTask(){@Override protected void execute()throws Exception{
                    handleCommand(intent, command, true);
                }}, getActionDelay(command));
            }else{
                handleCommand(intent, command, false);
            }
        }else if(action.equals(Intent.ACTION_SCREEN_OFF)){
            this.postTask(this.screenOffTask);
        }else if(action.equals(Intent.ACTION_SCREEN_ON)){
            postTask(new SafeTask(){@Override protected void execute()throws Exception{
                cancelAlarm();
            }});
        }
    }

    private void cancelAlarm()
    {
        if(alarmManager != null && alarmIntent != null){
            alarmManager.cancel(alarmIntent);
            alarmIntent = null;
        }
    }

    public void updateOverlays(){
        final boolean all = screenOff ? false
                : (app.getButtonConfig().hideFull || app.getButtonConfig().hideAuto || touchOverlay.needsOverlay());
        touchOverlay.setVisible(all);
        keyOverlay.setVisible(all);
    }

    /**
     * Sends a key code through the bundled IME, asking the user to enable or pick it first if needed.
     */
    public void sendKey(final int value){
        if(!AppUtil.isImeEnabled(app)){
            final Intent intent = new Intent (app, ImeEnableActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        }else if(app.isImeSelected()){
            app.ime.sendKey(value);
        }else{
            app.updateImeState();
            app.pendingKeyCode = value;
            if(ImePickActivity.isShowing() || !app.canSwitchIme()){
                final Intent intent = new Intent (getApplicationContext(), ImePickActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }else{
                app.switchIme();
            }
        }
    }

    @Override protected void onOrientationChanged(final int orientation)
    {
        reloadConfig();
        this.touchOverlay.onOrientation(orientation);
        updateButtonVisibility();
        if(null != notificationPanel){
            notificationPanel.onOrientationChanged();
        }
    }

    private void enterAutoHide()
    {
        removeTask(autoHideTask);
        if(!autoHidden && app.getButtonConfig().hideAuto){
            autoHidden = true;
            updateButtonVisibility();
        }
    }

    private void exitAutoHide()
    {
        removeTask(autoHideTask);
        if(autoHidden){
            autoHidden = false;
            updateButtonVisibility();
        }
    }

    public void reloadConfig()
    {
        final int orientation = getResources().getConfiguration().orientation;
        this.config = ConfigService.getInstance(this.configDb, getCurrentTarget(), orientation);
        app.setCurrentTarget(getCurrentTarget());
        ResourceUtil.apply(getResources(), app);
        this.rotationController.reload();
        menuLayout.applyLayout();
        updateOverlays();
        notificationService.update();
    }

    @Override protected void onSettingsChanged(){
        updateButtonVisibility();
    }

    @Override protected void onServiceInterrupted(){}

    @Override protected HashSet<String> getUsedApps(){
        return app.getPrefs().appsUse;
    }

    @Override protected HashSet<String> getAllApps(){
        return app.getPrefs().apps;
    }

    private static final int   NOTIFICATION_ID            =114;
    private static final String ACTION_BASE="elsaren.menubutton.ACTION";

    /**
     * Button Function Notification
     */
    class ButtonNotification extends NotificationHelper
    {
        ButtonNotification(final Service service, final int notificationId)
        {
            super(service, notificationId);
        }

        private void addBroadcastButton(final RemoteViews rv, final int viewId, final int action)
        {
            final Intent intent = createActionIntent(action);
            intent.putExtra("no", 1);
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), viewId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(viewId, pendingIntent);
        }
        private void addActivityButton(final RemoteViews rv, final int viewId, final Class<?> clazz)
        {
            final Intent intent = new Intent(getApplicationContext(), clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), viewId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(viewId, pendingIntent);
        }

        @Override protected Notification buildNotification()
        {
            final RemoteViews rv_ = new RemoteViews(getPackageName(), R.layout.info_bar);
            addActivityButton(rv_, R.id.nofMain, MainActivity.class);
            if(!app.isPurchased() || app.getPrefs().nofAd == NofAction.ADS.id()){
                rv_.setImageViewResource(R.id.nofAds, R.drawable.ads2);
                addActivityButton(rv_, R.id.nofAds, InterAdActivity.class);
            }else{
                final NofAction ap = NofAction.parse(app.getPrefs().nofAd);
                rv_.setImageViewResource(R.id.nofAds, ap.img);
                addBroadcastButton(rv_, R.id.nofAds, MI_ADBTN);
            }
            if(screenOff){
                rv_.setImageViewResource(R.id.nofSwitch, R.drawable.switch0);
                addBroadcastButton(rv_, R.id.nofSwitch, MI_START);
            }else{
                rv_.setImageViewResource(R.id.nofSwitch, R.drawable.switch1);
                addBroadcastButton(rv_, R.id.nofSwitch, MI_HIDE_MENUBUTTON);
            }
            addBroadcastButton(rv_, R.id.nofEnd, MI_QUIT);
            addBroadcastButton(rv_, R.id.nofMenu, MI_MENU);
            rv_.setImageViewResource(R.id.nofMenu,
                                     app.isImeSelected()?R.drawable.ic_sysbar_menu_19:R.drawable.ic_sysbar_menu_19_red);
            final PendingIntent pi = PendingIntent.getActivity(
                                         getApplicationContext(), NOTIFICATION_ID,
                                         new Intent(getApplicationContext(), MainActivity.class),
                                         PendingIntent.FLAG_UPDATE_CURRENT
                                     );
            final NotificationCompat.Builder b = app.createNotificationBuilder(MenuButtonService.this.notificationManager);
            b.setSmallIcon((Build.VERSION.SDK_INT >= 21)?R.drawable.notif_icon_small:R.drawable.ic_launcher);
            b.setAutoCancel(false);
            b.setOngoing(true);
            b.setContentIntent(pi);
            final Notification n = b.build();
            n.contentView = rv_;
            return n;
        }
        @Override protected boolean isNotificationEnabled(){ return app.getPrefs().useNof; }
        @Override protected Handler getHandler(){ return MenuButtonService.this.getMainHandler(); }
    }
}
