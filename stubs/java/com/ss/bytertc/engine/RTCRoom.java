// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
// A room holds the local user and, once joined, the voice bot stand-in. The bot takes "ctrl" binary
// messages ("ctrl" + u32 big-endian length + JSON {Command, Message, InterruptMode}) and the user's
// captured audio, and answers with binary room messages: "conv" stage frames, "subv" subtitle frames
// and "stat" frames for rejected commands, as the AIGC bot protocol has them.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.data.AudioPropertiesInfo;
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;
import com.ss.bytertc.engine.type.MediaStreamType;
import com.ss.bytertc.engine.type.MessageConfig;
import com.ss.bytertc.engine.type.RTCRoomStats;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import voicebot.VoiceBot;

/**
 * Unlike the SDK, the only remote user is the simulated bot, so no other user ever joins and no
 * audio leaves the device.
 */
public class RTCRoom {
    /** Error state for a join without a token or user id. */
    public static final int STATE_INVALID_TOKEN = 1;
    private static final long BOT_JOIN_DELAY_MS = 300;
    private static final long THINKING_MS = 500;
    private static final int MODE_HIGH = 1;
    private static final int MODE_LOW = 3;

    private final RTCEngine engine;
    private final String roomId;
    private final String botUid;
    private final VoiceBot.TurnDetector turns = new VoiceBot.TurnDetector();
    private final ArrayDeque<String> queuedSpeech = new ArrayDeque<>();
    private IRTCRoomEventHandler handler;
    private RTCRoomConfig config;
    private String uid;
    private boolean joined;
    private boolean botPresent;
    private long joinedAt;
    private long messageSeq;
    private int playbackVolume = 100;
    private int round;
    private boolean speaking;
    private long speechFrame;
    private Runnable pending;

    RTCRoom(RTCEngine engine, String roomId) {
        this.engine = engine;
        this.roomId = roomId;
        this.botUid = "voicebot_" + roomId;
    }

    public int setRTCRoomEventHandler(IRTCRoomEventHandler handler) {
        this.handler = handler;
        return 0;
    }

    public int joinRoom(String token, UserInfo userInfo, boolean userVisibility, RTCRoomConfig config) {
        if (joined) return -2;
        String user = userInfo == null ? null : userInfo.getUid();
        // Any non-empty token is accepted; the SDK checks the token with its server, which this
        // stub never contacts.
        if (token == null || token.isEmpty() || user == null || user.isEmpty()) {
            engine.main.post(() -> {
                if (handler != null) handler.onRoomStateChanged(roomId, user, STATE_INVALID_TOKEN, "{}");
            });
            return 0;
        }
        this.uid = user;
        this.config = config;
        joined = true;
        joinedAt = System.currentTimeMillis();
        engine.main.post(() -> {
            if (joined && handler != null) handler.onRoomStateChanged(roomId, uid, 0, "{\"elapsed\":0}");
        });
        engine.main.postDelayed(() -> {
            if (!joined) return;
            botPresent = true;
            if (handler != null) {
                handler.onUserJoined(new UserInfo(botUid, ""));
                handler.onUserPublishStream(botUid, MediaStreamType.RTC_MEDIA_STREAM_TYPE_AUDIO);
            }
            sendStage("listening");
        }, BOT_JOIN_DELAY_MS);
        return 0;
    }

    public int leaveRoom() {
        if (!joined) return 0;
        joined = false;
        botPresent = false;
        resetBot();
        int seconds = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        engine.main.post(() -> {
            if (handler != null) handler.onLeaveRoom(new RTCRoomStats(seconds));
        });
        return 0;
    }

    public void destroy() {
        joined = false;
        botPresent = false;
        resetBot();
        handler = null;
        engine.rooms.remove(this);
    }

    /** Returns the message id, or a negative number when the peer is not in the room. */
    public long sendUserBinaryMessage(String userId, byte[] message, MessageConfig config) {
        // Messages can go only to the bot; the SDK delivers them to any user in the room.
        if (!joined || !botPresent || !botUid.equals(userId) || message == null) return -1;
        long id = ++messageSeq;
        byte[] copy = message.clone();
        engine.main.post(() -> onBotMessage(copy));
        return id;
    }

    public int setRemoteRoomAudioPlaybackVolume(int volume) {
        playbackVolume = Math.max(0, Math.min(400, volume));
        return 0;
    }

    // ---- the voice bot on the far side -------------------------------------------------------

    void onTick(int ms) {
        if (speaking) speechFrame++;
    }

    /** The user's published audio reaches the bot. */
    void onCapturedFrame(byte[] frame) {
        if (!joined || !botPresent || config == null || !config.isAutoPublishAudio) return;
        int event = turns.feed(frame, frame.length);
        if (event == VoiceBot.TurnDetector.STARTED) {
            // The user talks over the bot.
            if (speaking || pending != null) interrupt();
            sendStage("listening");
        } else if (event == VoiceBot.TurnDetector.ENDED) {
            long ms = turns.lastTurnMs();
            round++;
            sendSubtitle(uid, VoiceBot.voiceTurnText(ms), round);
            think(VoiceBot.replyToVoice(ms));
        }
    }

    RemoteAudioPropertiesInfo botAudioProperties() {
        if (!joined || !botPresent || config == null || !config.isAutoSubscribeAudio) return null;
        int linear = 0;
        if (speaking) {
            byte[] voice = new byte[VoiceBot.FRAME_BYTES];
            VoiceBot.speech(voice, speechFrame);
            linear = RTCEngine.toLinear(VoiceBot.level(voice, voice.length) * playbackVolume / 100f);
        }
        return new RemoteAudioPropertiesInfo(new RemoteStreamKey(roomId, botUid, StreamIndex.STREAM_INDEX_MAIN),
            new AudioPropertiesInfo(linear));
    }

    private void onBotMessage(byte[] bytes) {
        if (!joined) return;
        JSONObject ctrl = decode(bytes, "ctrl");
        if (ctrl == null) return;
        String command = ctrl.optString("Command");
        String message = ctrl.optString("Message");
        int mode = ctrl.optInt("InterruptMode", MODE_HIGH);
        switch (command) {
            case "interrupt":
                interrupt();
                sendStage("listening");
                break;
            case "ExternalTextToSpeech":
            case "ExternalTextToLLM":
                // While the user's speech is being recognised the bot takes no other input.
                if (turns.inTurn()) {
                    sendFrame("stat", stat(command, "ASRSessionInProgress"));
                    return;
                }
                boolean llm = command.equals("ExternalTextToLLM");
                String text = llm ? VoiceBot.replyTo(message) : message;
                if (speaking || pending != null) {
                    if (mode == MODE_LOW) return;
                    if (mode != MODE_HIGH) {
                        queuedSpeech.add(text);
                        return;
                    }
                    interrupt();
                }
                if (llm) think(text);
                else speak(text);
                break;
            default:
                break;
        }
    }

    private void think(String reply) {
        sendStage("thinking");
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (pending != this) return;
                pending = null;
                speak(reply);
            }
        };
        pending = answer;
        engine.main.postDelayed(answer, THINKING_MS);
    }

    private void speak(String text) {
        if (!joined) return;
        round++;
        speaking = true;
        speechFrame = 0;
        sendStage("answering");
        sendSubtitle(botUid, text, round);
        Runnable done = new Runnable() {
            @Override
            public void run() {
                if (pending != this) return;
                pending = null;
                speaking = false;
                sendStage("answerFinish");
                String next = queuedSpeech.poll();
                if (next != null) speak(next);
                else sendStage("listening");
            }
        };
        pending = done;
        engine.main.postDelayed(done, VoiceBot.speakingMillis(text));
    }

    private void interrupt() {
        boolean wasBusy = speaking || pending != null;
        resetBot();
        if (wasBusy) sendStage("interrupted");
    }

    private void resetBot() {
        pending = null;
        speaking = false;
        queuedSpeech.clear();
    }

    private void sendStage(String description) {
        try {
            sendFrame("conv", new JSONObject().put("Stage", new JSONObject().put("Description", description)));
        } catch (JSONException ignored) {
        }
    }

    private void sendSubtitle(String userId, String text, int roundId) {
        try {
            JSONObject item = new JSONObject().put("userId", userId).put("text", text)
                .put("definite", true).put("roundId", roundId);
            sendFrame("subv", new JSONObject().put("data", new JSONArray().put(item)));
        } catch (JSONException ignored) {
        }
    }

    private static JSONObject stat(String command, String reason) {
        try {
            return new JSONObject().put("event", "CommandRejected").put("command", command).put("reason", reason);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void sendFrame(String magic, JSONObject json) {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(8 + body.length).order(ByteOrder.BIG_ENDIAN);
        frame.put(magic.getBytes(StandardCharsets.US_ASCII)).putInt(body.length).put(body);
        frame.flip();
        engine.main.post(() -> {
            if (joined && handler != null) handler.onRoomBinaryMessageReceived(botUid, frame);
        });
    }

    private static JSONObject decode(byte[] bytes, String magic) {
        if (bytes.length < 8 || !new String(bytes, 0, 4, StandardCharsets.US_ASCII).equals(magic)) return null;
        int len = ByteBuffer.wrap(bytes, 4, 4).order(ByteOrder.BIG_ENDIAN).getInt();
        if (len < 0 || len > bytes.length - 8) return null;
        try {
            return new JSONObject(new String(bytes, 8, len, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }
}
