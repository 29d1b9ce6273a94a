package com.alibaba.aoq.clientsdk;

/**
 * 音视频引擎回调接口
 *
 */
public abstract class AoqClientListener {
    /**
     * 和服务器连接状态变化
     * @param status 连接状态
     */
    public void onConnectionStatusChange(AoqClientEngine.AoqConnectionStatus status) {
    }

    /**
     * 状态反馈
     * @param stats 当前状态信息
     */
    public void onStats(AoqClientEngine.AoqStats stats) {}

    /**
     * 服务错误信息反馈
     * @param error Error Code
     * @param errorMessage 错误信息
     */
    public void onError(int error, String errorMessage) {

    }

    /**
     * 服务警告信息反馈
     * @param warning Warning Code
     * @param warnMessage 警告信息
     */
    public void onWarning(int  warning, String warnMessage)  {

    }

    /**
     * 音量状态反馈
     * @param volume 音量状态信息
     */
    public void onLocalAudioVolumeIndication(AoqClientEngine.AoqAudioVolume volume) {}

    /**
     * 收到数据消息通知
     */
    public void onDataMsg(AoqClientEngine.AoqDataMsg dataMsg) {}

    /**
     * 音频设备路由变化通知
     * @param route 目标路由
     */
    public void onAudioDeviceRouteChanged(int route) {}

    /**
     * 音频设备状态(Playout/Recording)变化通知
     * @param deviceState 目标设备
     *
     */
    public void onAudioDeviceStateChanged(AoqClientEngine.AoqAudioDeviceState deviceState){}

    /**
     * 视频设备状态变化通知
     * @param deviceState 目标设备
     *
     */
    public void onVideoDeviceStateChanged(AoqClientEngine.AoqVideoDeviceState deviceState){}

    /**
     * 音频文件状态变化通知
     * @param fileState 音频文件状态
     *
     */
    public void onAudioFileState(AoqClientEngine.AoqAudioFileState fileState) {}

    /**
     * 音频丢失焦点变化通知
     * @param eventType 通知事件
     *
     */
    public void onAudioDeviceFocusChanged(int eventType){}

    /**
     * 音频被中断通知
     * @param beginInterruption 是否返回中断
     *
     */
    public void onAudioDeviceInterrupted(boolean beginInterruption) {}

    /**
     * 视频帧监听回调接口
     *
     */
    public interface  AoqVideoFrameListener {
        /**
         * 视频采集的数据回调，每次回调都是一帧数据，用户需要关注调用频率，避免阻塞。
         *
         * @param videoFrame 视频帧数据
         * @return <ul><li>true: 生效;</li><li>false:不生效;</li></ul>
         */
        default boolean onCapturedVideoFrame(AoqClientEngine.AoqVideoFrameData videoFrame){
            // By default this returns false, so the captured frame is left unchanged. It runs once
            // per frame, so overrides must return quickly to avoid blocking capture.
            return false;
        }

        /**
         * 推流前，音视频自定义处理后回调视频帧的地方，每次回调都是一帧数据
         *
         * @param type       推流通道类型
         * @param videoFrame 视频帧数据
         * @return <ul><li>true: 生效;</li><li>false:不生效;</li></ul>
         */
        default boolean onPreEncodeVideoFrame(AoqClientEngine.AoqTrackType type, AoqClientEngine.AoqVideoFrameData videoFrame){
            // Same default as for captured frames. The track type lets one listener tell the
            // publishing channels apart before encoding.
            return false;
        }

        /**
         * 远端视频解码后的回调，每次回调都是一帧数据
         * @param type       推流通道
         * @param videoFrame 视频帧数据
         * @return <ul><li>true: 生效;</li><li>false:不生效;</li></ul>
         */
        default  boolean onRemoteVideoFrame(AoqClientEngine.AoqTrackType type, AoqClientEngine.AoqVideoFrameData videoFrame){
            // Runs once per decoded remote frame and returns false by default, so the frame is
            // left unchanged. The type identifies which channel the frame came from.
            return false;
        }


    }

    /**
     * 音频帧监听回调接口
     *
     */
    public interface AoqAudioFrameListener {
        /**
         * 采集后回调音频数据，每次回调都是一帧音频PCM数据。
         *
         * @param audioFrame 音频帧数据
         */
        default void onCapturedAudioFrame(AoqClientEngine.AoqAudioFrameData audioFrame){

        }
        /**
         * 回调音频数据，每次回调都是一帧音频PCM数据。
         *
         * @param audioFrame 音频帧数据
         */
        default void onProcessCapturedAudioFrame(AoqClientEngine.AoqAudioFrameData audioFrame){

        }

        /**
         * 回调音频数据，每次回调都是一帧音频PCM数据。
         *
         * @param type 推流通道类型
         * @param audioFrame 音频帧数据
         */
        default void onPublishAudioFrame(AoqClientEngine.AoqTrackType type, AoqClientEngine.AoqAudioFrameData audioFrame){

        }

        /**
         * 远端音频解码后，混音前的数据回调，每次回调都是一帧音频PCM数据。
         *
         * @param audioFrame 音频帧数据
         */
        default void onPlaybackAudioFrame(AoqClientEngine.AoqAudioFrameData audioFrame){

        }
    }
}
