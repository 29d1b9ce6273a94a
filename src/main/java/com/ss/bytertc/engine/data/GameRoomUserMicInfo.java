/*
 * Describes one user's microphone state in a game room: the user id, whether the mic is on, the
 * room type, the send mode and a same-team flag. Native code builds instances through the private
 * create factory, which maps raw ints to GameRoomType and GameSendMode before calling the public
 * constructor.
 */
package com.ss.bytertc.engine.data;

import com.bytedance.realx.base.CalledByNative;
import com.ss.bytertc.engine.type.GameRoomType;

public class GameRoomUserMicInfo {
    public String userId;

    public boolean microphoneEnabled;

    public GameRoomType gameRoomType;

    /**
     * 发送流的方式
     */
    public GameSendMode gameSendMode;
    /**
     * 是否在同队伍内
     */
    public boolean isSameTeamRoom;

    public GameRoomUserMicInfo(String userId, boolean microphoneEnabled,
                               GameRoomType gameRoomType,
                               GameSendMode sendMode,
                               boolean isSameTeamRoom) {
        this.userId = userId;
        this.microphoneEnabled = microphoneEnabled;
        this.gameRoomType = gameRoomType;
        this.gameSendMode = sendMode;
        this.isSameTeamRoom = isSameTeamRoom;
    }

    /**
     * Entry point for native code: room type 0 becomes TEAM, and any other value, such as 1 or 5,
     * becomes WORLD.
     */
    @CalledByNative
    private static GameRoomUserMicInfo create(String userId, boolean microphoneEnabled,
                                              int gameRoomType, int gameSendMode,
                                              boolean isSameTeamRoom) {
        GameRoomType type =
                gameRoomType == 0 ? GameRoomType.TEAM : GameRoomType.WORLD;
        // An unmatched send-mode id, such as 3, yields null, so gameSendMode may be null.
        GameSendMode sendMode = GameSendMode.fromId(gameSendMode);
        return new GameRoomUserMicInfo(userId, microphoneEnabled, type, sendMode, isSameTeamRoom);
    }

    public enum GameSendMode {
        /**
         * 未定义
         */
        GAME_SEND_MODE_UNDEFINED(0),

        GAME_SEND_MODE_TEAM(1),

        GAME_SEND_MODE_WORLD(2);

        private int value;

        GameSendMode(int value) {
            this.value = value;
        }

        /**
         * Returns the mode with the given int value, or null if none matches.
         */
        public static GameSendMode fromId(int value) {
            // Scans all three constants in turn, comparing each stored value; for example, 2
            // returns GAME_SEND_MODE_WORLD.
            for (GameSendMode by : GameSendMode.values()) {
                if (by.value() == value) {
                    return by;
                }
            }
            return null;
        }

        public int value() {
            return this.value;
        }
    }
}
