package com.lorrizo.voca.live2d.cubism;

import com.live2d.sdk.cubism.framework.CubismFramework;

/**
 * Constants of the app's Live2D layer: where the models lie in assets, the motion groups and the
 * motion priorities.
 */
public final class LAppDefine {
    public static final CubismFramework.LogLevel cubismLoggingLevel = CubismFramework.LogLevel.INFO;

    private LAppDefine() {
    }

    /** Asset folders; each model lies in ROOT/&lt;name&gt;/&lt;name&gt;.model3.json. */
    public enum ResourcePath {
        ROOT("live2d");

        public final String path;

        ResourcePath(String path) {
            this.path = path;
        }
    }

    /** Motion groups that every model defines. */
    public enum MotionGroup {
        IDLE("Idle");

        public final String id;

        MotionGroup(String id) {
            this.id = id;
        }
    }

    /** A motion replaces the playing one only with a higher priority, or with FORCE. */
    public enum Priority {
        NONE(0),
        IDLE(1),
        NORMAL(2),
        FORCE(3);

        public final int priority;

        Priority(int priority) {
            this.priority = priority;
        }
    }
}
