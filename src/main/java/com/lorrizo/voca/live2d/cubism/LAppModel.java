package com.lorrizo.voca.live2d.cubism;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.opengl.GLES20;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One avatar model: its motion groups from the model's .model3.json, the motion that plays, the
 * colours and part visibility that the style sets and the lip-sync value. The renderer is a
 * stand-in, so draw paints a plain figure: a body in the first multiply colour that the style set,
 * a band per visible part in a hue of its own and a mouth that opens with the lip-sync value and
 * with the Talk motion.
 */
public class LAppModel {
    private static final String TAG = "Live2D";
    private static final float[] DEFAULT_BODY = {0.96f, 0.82f, 0.71f, 1f};

    private static final class Motion {
        final float duration;
        final boolean loop;
        float fadeIn;
        float fadeOut;

        Motion(float duration, boolean loop, float fadeIn, float fadeOut) {
            this.duration = duration;
            this.loop = loop;
            this.fadeIn = fadeIn;
            this.fadeOut = fadeOut;
        }
    }

    private final Map<String, List<Motion>> motions = new LinkedHashMap<>();
    private final Map<String, Boolean> groupLoops = new HashMap<>();
    private final Map<String, float[]> multiplyColors = new LinkedHashMap<>();
    private final Map<String, Boolean> partVisibility = new LinkedHashMap<>();
    private final List<String> texturePaths = new ArrayList<>();
    private final Random random = new Random();

    private String playingGroup;
    private Motion playing;
    private int playingPriority = LAppDefine.Priority.NONE.priority;
    private float motionTime;
    private Runnable onFinished;
    private float lipSync;

    /** Reads dir/fileName and the motion files it names; a missing file leaves that part out. */
    public LAppModel(AssetManager assets, String dir, String fileName) {
        try {
            JSONObject refs = new JSONObject(read(assets, dir + "/" + fileName)).getJSONObject("FileReferences");
            JSONArray textures = refs.optJSONArray("Textures");
            for (int i = 0; textures != null && i < textures.length(); i++) {
                texturePaths.add(dir + "/" + textures.getString(i));
            }
            JSONObject groups = refs.optJSONObject("Motions");
            Iterator<String> names = groups == null ? null : groups.keys();
            while (names != null && names.hasNext()) {
                String group = names.next();
                JSONArray list = groups.getJSONArray(group);
                List<Motion> loaded = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject ref = list.getJSONObject(i);
                    try {
                        JSONObject meta = new JSONObject(read(assets, dir + "/" + ref.getString("File"))).getJSONObject("Meta");
                        loaded.add(new Motion((float) meta.getDouble("Duration"), meta.optBoolean("Loop"),
                                (float) ref.optDouble("FadeInTime", 0.5), (float) ref.optDouble("FadeOutTime", 0.5)));
                    } catch (IOException | JSONException e) {
                        Log.w(TAG, "motion " + i + " of " + group + " not read", e);
                    }
                }
                motions.put(group, loaded);
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "model " + dir + "/" + fileName + " not read", e);
        }
    }

    private static String read(AssetManager assets, String path) throws IOException {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Uploads the model's textures; called on the GL thread after a (new) context. */
    public void loadTextures(LAppTextureManager textureManager) {
        for (String path : texturePaths) {
            textureManager.createTextureFromPngFile(path);
        }
    }

    /**
     * Starts motion index of group unless a motion of equal or higher priority plays (FORCE always
     * starts). Returns the index started, or -1.
     */
    public int startMotion(String group, int index, int priority, Runnable onFinished, Runnable onBegan) {
        List<Motion> list = motions.get(group);
        if (list == null || index < 0 || index >= list.size()) {
            return -1;
        }
        if (priority != LAppDefine.Priority.FORCE.priority && priority <= playingPriority) {
            return -1;
        }
        playingGroup = group;
        playing = list.get(index);
        playingPriority = priority;
        motionTime = 0f;
        this.onFinished = onFinished;
        if (onBegan != null) {
            onBegan.run();
        }
        return index;
    }

    public int startRandomMotion(String group, int priority, Runnable onFinished, Runnable onBegan) {
        List<Motion> list = motions.get(group);
        if (list == null || list.isEmpty()) {
            return -1;
        }
        return startMotion(group, random.nextInt(list.size()), priority, onFinished, onBegan);
    }

    public void setMultiplyColorByDrawableId(String drawableId, float r, float g, float b, float a) {
        multiplyColors.put(drawableId, new float[]{r, g, b, a});
    }

    public void setPartVisibleById(String partId, boolean visible) {
        partVisibility.put(partId, visible);
    }

    public void setMotionFadeTimesForGroup(String group, float fadeInSeconds, float fadeOutSeconds) {
        List<Motion> list = motions.get(group);
        if (list == null) {
            return;
        }
        for (Motion motion : list) {
            motion.fadeIn = fadeInSeconds;
            motion.fadeOut = fadeOutSeconds;
        }
    }

    /** A looping group starts its motion over at the end instead of returning to Idle. */
    public void setMotionLoopForGroup(String group, boolean loop) {
        groupLoops.put(group, loop);
    }

    /** Mouth opening from the voice level, 0..1. */
    public void setLipSyncValue(float value) {
        lipSync = Math.max(0f, Math.min(1f, value));
    }

    /** Advances the playing motion by the frame's time; a finished one gives way to Idle. */
    public void update() {
        if (playing == null) {
            startRandomMotion(LAppDefine.MotionGroup.IDLE.id, LAppDefine.Priority.IDLE.priority, null, null);
            return;
        }
        motionTime += LAppPal.getDeltaTime();
        if (motionTime < playing.duration) {
            return;
        }
        Boolean groupLoop = groupLoops.get(playingGroup);
        if (groupLoop != null ? groupLoop : playing.loop) {
            motionTime %= Math.max(playing.duration, 0.001f);
            return;
        }
        Runnable finished = onFinished;
        playing = null;
        playingGroup = null;
        onFinished = null;
        playingPriority = LAppDefine.Priority.NONE.priority;
        if (finished != null) {
            finished.run();
        }
    }

    /** Weight of the playing motion: rises over its fade-in, falls over its fade-out. */
    private float motionWeight() {
        if (playing == null) {
            return 0f;
        }
        float in = playing.fadeIn <= 0f ? 1f : Math.min(1f, motionTime / playing.fadeIn);
        float left = playing.duration - motionTime;
        float out = playing.fadeOut <= 0f ? 1f : Math.min(1f, Math.max(0f, left / playing.fadeOut));
        return Math.min(in, out);
    }

    /** Paints the placeholder figure into a viewport of width x height pixels. */
    public void draw(int width, int height) {
        float[] body = multiplyColors.isEmpty() ? DEFAULT_BODY : multiplyColors.values().iterator().next();
        int bodyWidth = width * 2 / 5;
        int bodyHeight = height * 7 / 10;
        int left = (width - bodyWidth) / 2;
        int bottom = height * 12 / 100;
        fill(left, bottom, bodyWidth, bodyHeight, body);
        int band = Math.max(1, bodyHeight / 24);
        int top = bottom + bodyHeight;
        for (Map.Entry<String, Boolean> part : partVisibility.entrySet()) {
            if (!part.getValue()) {
                continue;
            }
            int color = Color.HSVToColor(new float[]{(part.getKey().hashCode() & 0x7fffffff) % 360, 0.6f, 0.9f});
            top -= band;
            fill(left, top, bodyWidth, band, new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1f});
        }
        float talk = "Talk".equals(playingGroup)
                ? Math.abs((float) Math.sin(motionTime * 8f)) * motionWeight() : 0f;
        float open = Math.max(lipSync, talk);
        int mouthWidth = bodyWidth / 3;
        int mouthHeight = Math.max(2, (int) (bodyHeight / 12 * open));
        fill(left + (bodyWidth - mouthWidth) / 2, bottom + bodyHeight * 3 / 4, mouthWidth, mouthHeight,
                new float[]{0.35f, 0.1f, 0.1f, 1f});
    }

    private static void fill(int x, int y, int w, int h, float[] rgba) {
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(x, y, w, h);
        GLES20.glClearColor(rgba[0], rgba[1], rgba[2], rgba[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }
}
