package com.lorrizo.voca.live2d.cubism;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the models under assets/{@link LAppDefine.ResourcePath#ROOT} (one folder each, holding
 * &lt;folder&gt;.model3.json), loads the one that a scene shows, and updates and draws it each
 * frame. A lazily created singleton, used on the GL thread.
 */
public class LAppLive2DManager {
    private static LAppLive2DManager s_instance;
    private static Runnable onModelLoaded;

    private final List<String> modelDirs = new ArrayList<>();
    private final List<LAppModel> models = new ArrayList<>();
    private int currentModel;

    private LAppLive2DManager() {
        Activity activity = LAppDelegate.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        AssetManager assets = activity.getAssets();
        String root = LAppDefine.ResourcePath.ROOT.path;
        try {
            String[] dirs = assets.list(root);
            if (dirs != null) {
                Arrays.sort(dirs);
                for (String dir : dirs) {
                    String[] files = assets.list(root + "/" + dir);
                    if (files != null && Arrays.asList(files).contains(dir + ".model3.json")) {
                        modelDirs.add(dir);
                    }
                }
            }
        } catch (IOException e) {
            Log.w("Live2D", "no models under assets/" + root, e);
        }
    }

    /** Called on the GL thread each time a scene's model has been loaded. */
    public static void setOnModelLoaded(Runnable listener) {
        onModelLoaded = listener;
    }

    public static LAppLive2DManager getInstance() {
        if (s_instance == null) {
            s_instance = new LAppLive2DManager();
        }
        return s_instance;
    }

    /** The instance if one exists, without creating it. */
    public static LAppLive2DManager peekInstance() {
        return s_instance;
    }

    public static void releaseInstance() {
        if (s_instance != null) {
            s_instance.models.clear();
        }
        s_instance = null;
    }

    public int getCurrentModel() {
        return currentModel;
    }

    /** Shows model folder index (wrapping round): loads it and reports the load. */
    public void changeScene(int index) {
        if (modelDirs.isEmpty()) {
            return;
        }
        currentModel = index % modelDirs.size();
        models.clear();
        String dir = modelDirs.get(currentModel);
        AssetManager assets = LAppDelegate.getInstance().getActivity().getAssets();
        LAppModel model = new LAppModel(assets, LAppDefine.ResourcePath.ROOT.path + "/" + dir, dir + ".model3.json");
        LAppTextureManager textureManager = LAppDelegate.getInstance().getTextureManager();
        if (textureManager != null) {
            model.loadTextures(textureManager);
        }
        models.add(model);
        Runnable listener = onModelLoaded;
        if (listener != null) {
            listener.run();
        }
    }

    /** Number of models loaded for the scene shown. */
    public int getModelNum() {
        return models.size();
    }

    public LAppModel getModel(int index) {
        return index >= 0 && index < models.size() ? models.get(index) : null;
    }

    /** Advances and draws the loaded models in a width x height viewport. */
    public void onUpdate(int width, int height) {
        for (LAppModel model : models) {
            model.update();
            model.draw(width, height);
        }
    }

    /** A tap on the scene plays a random idle motion over the one that plays. */
    public void onTap() {
        for (LAppModel model : models) {
            model.startRandomMotion(LAppDefine.MotionGroup.IDLE.id, LAppDefine.Priority.NORMAL.priority, null, null);
        }
    }
}
