// Stand-in for the ByteRTC SDK (com.ss.bytertc), which no registry serves: only what the app calls.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.type.ChannelProfile;

public class RTCRoomConfig {
    public ChannelProfile channelProfile;
    public boolean isAutoPublishAudio;
    public boolean isAutoPublishVideo;
    public boolean isAutoSubscribeAudio;
    public boolean isAutoSubscribeVideo;

    public RTCRoomConfig(ChannelProfile channelProfile, boolean isAutoPublishAudio, boolean isAutoPublishVideo,
                         boolean isAutoSubscribeAudio, boolean isAutoSubscribeVideo) {
        this.channelProfile = channelProfile;
        this.isAutoPublishAudio = isAutoPublishAudio;
        this.isAutoPublishVideo = isAutoPublishVideo;
        this.isAutoSubscribeAudio = isAutoSubscribeAudio;
        this.isAutoSubscribeVideo = isAutoSubscribeVideo;
    }
}
