/*
 * Lists the integer message types for audio status. The record codes run from 1 to 6 and the play
 * codes from 16 to 18, so the two groups never overlap and a code alone shows which flow it
 * belongs to.
 */
package com.pax.linkdata.cmd.audio;

public final class MessageAudioType {

    // record message
    // 指示setAudioParam发送成功，用于开启下一阶段工作
    public static final int MSG_TYPE_RECORD_READY = 1;

    // 网络已连接,用于服务端计数，告知客户端网络已连接
    public static final int MSG_TYPE_DEVICE_CONNECTED = 2;

    // 收到start消息,用于服务端计数，告知客户端录音已开始
    public static final int MSG_TYPE_RECORD_START = 3;

    // 录音期间的语音数据
    public static final int MSG_TYPE_RECORD_SENDING = 4;

    // 收到stop消息，用于服务器告诉录制的mp3文节点名称
    public static final int MSG_TYPE_RECORD_END = 5;

    // 网络已断开
    public static final int MSG_TYPE_DEVICE_DISCONNECTED = 6;

    // play message
    // 服务端表示开始循环播放列表
    public static final int MSG_TYPE_PLAY_START = 16;

    // 播放接收中
    public static final int MSG_TYPE_PLAY_RECEIVING = 17;

    // 服务端接收完毕，用于告诉用户结束播放
    public static final int MSG_TYPE_PLAY_END = 18;

}
