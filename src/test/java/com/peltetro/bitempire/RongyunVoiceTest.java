/*
 * Tests Rongyun's voice features under Robolectric: recording with startRecorder and stopRecorder,
 * sending and receiving voice messages, playback, and the shutdown of the recorder pool. The
 * recorder works on its own threads, so the tests follow its progress by polling Android log text
 * with await, idling the main looper between polls. Setup grants RECORD_AUDIO before building
 * AppActivity and signs in as alice, reusing RongyunTest's Lua ids and log readers.
 */
package com.peltetro.bitempire;

import static com.peltetro.bitempire.RongyunTest.PRIVATE;
import static com.peltetro.bitempire.RongyunTest.MESSAGE;
import static com.peltetro.bitempire.RongyunTest.SEND;
import static com.peltetro.bitempire.RongyunTest.bytes;
import static com.peltetro.bitempire.RongyunTest.last;
import static com.peltetro.bitempire.RongyunTest.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Rongyun's voice jobs from AppActivity; Robolectric's MediaRecorder and MediaPlayer are the device. */
@RunWith(RobolectricTestRunner.class)
public class RongyunVoiceTest {
    final String run = Long.toString(System.nanoTime());
    final String alice = "alice" + run, bob = "bob" + run;

    @Before
    public void startGameAsAlice() {
        // Granted before the activity exists; noPermissionOrAShortRecordingSendsNothing revokes it
        // later to reach the denied path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(AppActivity.class).setup();
        RongyunTest.listenAsLua();
        Rongyun.luaInit(bytes("appkey"), bytes(alice));
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Skips entries with a null message, on which contains would throw.
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until text is logged, as the recorder's threads work on their own. */
    static void await(String text) throws InterruptedException {
        // At most 250 polls about 20 ms apart, so roughly five seconds pass before the assertion
        // fails.
        for (int i = 0; i < 250 && !logged(text); i++) {
            // Runs the tasks posted to the main looper, which Robolectric otherwise leaves queued.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("never logged: " + text, logged(text));
    }

    /** Records for the given time and returns what stopRecorder gives Lua. */
    static String record(long millis, String outcome) throws InterruptedException {
        Rongyun.startRecorder();
        // Waits for the line that marks recording started, so the sleep times real recording
        // rather than thread start-up.
        await("doStart 开始录音");
        Thread.sleep(millis);
        // stopRecorder returns the JSON array string Lua gets; await(outcome) then waits for the
        // success or failure line the recorder logs.
        String stopped = Rongyun.stopRecorder();
        await(outcome);
        return stopped;
    }

    @Test
    public void recordingStopsWithItsFileAndSeconds() throws Exception {
        // 2100 ms is expected to give a duration of 2 whole seconds, with the file an .amr in
        // ChatVoiceRecorder under external storage, present once the success line is logged.
        JSONObject recording = new JSONArray(record(2100, "录制成功")).getJSONObject(0);
        assertEquals(2, recording.getInt("duration"));
        File file = new File(Uri.parse(recording.getString("uri")).getPath());
        assertTrue(file.getName().endsWith(".amr"));
        assertTrue(file.exists());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ChatVoiceRecorder"), file.getParentFile());
    }

    @Test
    public void voiceMessageIsSentReceivedAndKept() throws Exception {
        String uri = new JSONArray(record(2100, "录制成功")).getJSONObject(0).getString("uri");
        // sendVoiceMessage takes no uri. It is expected to send the last recording, since bob
        // later receives that uri along with the text and duration 2, and his history with alice
        // keeps it.
        Rongyun.sendVoiceMessage(PRIVATE, bytes(bob), bytes("listen"), 2);
        assertEquals(1, last(SEND).getInt("code"));

        Rongyun.connect(bytes(bob));
        JSONObject received = last(MESSAGE);
        assertEquals("listen", received.getString("content"));
        assertEquals(uri, received.getString("uri"));
        assertEquals(2, received.getInt("duration"));
        JSONObject kept = new JSONArray(Rongyun.getHistoryMessage(PRIVATE, bytes(alice), -1, 1)).getJSONObject(0);
        assertEquals(uri, kept.getString("uri"));
    }

    @Test
    public void playStartsAndASecondCallStops() throws Exception {
        // Every source reports a duration of 2000 ms and a preparation delay of 0, so the player
        // can prepare an empty temp file.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        File file = File.createTempFile("voice", ".amr");
        Rongyun.playRecorder(bytes(Uri.fromFile(file).toString()));
        await("doPlay 播放开始 onPrepared");
        // A call while playing is expected to stop playback rather than restart it, logging the
        // currently-playing line.
        Rongyun.playRecorder(bytes(Uri.fromFile(file).toString()));
        assertTrue(logged("playRecorder 正在播放"));
    }

    @Test
    public void leavingTheRoomStopsTheRecorderPool() throws Exception {
        Rongyun.enterRoom(bytes("voice" + run), 0);
        Rongyun.startRecorder();
        await("doStart 开始录音");
        // Leaving the room is expected to shut down the recorder pool, so a later stopRecorder
        // logs that mExecutorService is null.
        Rongyun.leaveRoom(bytes("voice" + run));
        assertTrue(logged("leaveRoom:onSuccess"));
        // Cleared so that logged() sees only what stopRecorder writes.
        ShadowLog.clear();
        Rongyun.stopRecorder();
        assertTrue(logged("mExecutorService is null"));
    }

    @Test
    public void noPermissionOrAShortRecordingSendsNothing() throws Exception {
        // A zero-length recording ends in the failure line, and a send after it makes no SEND
        // call.
        record(0, "recorderFial");
        Rongyun.sendVoiceMessage(PRIVATE, bytes(bob), bytes("too short"), 0);
        assertEquals(0, lua(SEND).size());

        // With permission revoked, startRecorder logs the no-permission line and shows a toast
        // asking the player to enable recording in settings. The toast is polled separately
        // because await checks only the log, and the send that follows still makes no call.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Rongyun.startRecorder();
        await("doStart 没有录音权限");
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("请前往设置中开启录音权限", ShadowToast.getTextOfLatestToast());
        Rongyun.sendVoiceMessage(PRIVATE, bytes(bob), bytes("no recording"), 2);
        assertEquals(0, lua(SEND).size());
    }
}
