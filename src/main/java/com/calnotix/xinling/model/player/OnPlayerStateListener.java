package com.calnotix.xinling.model.player;

/**
 * 播放情况接口
 * 
 */
public interface OnPlayerStateListener
{
    /**
     * 播放完成
     */
    public void playerOnCompletion();
    /**
     * 播放准备完成，装载完audio
     */
    public void playerOnPrepared();
    /**
     * 播放过程中报错
     */
    public void playerError();
    /**
     * 装载音频中
     */
    public void playerOnChangeSong();

    /**
     * 播放状态改变
     * 
     * @param state
     *            true播放状态
     */
    public void playerOnStateChange(boolean state);

    /**
     * 音频播放跟踪相关参数
     * 
     * @param duration
     *            音频总长度(ms)
     * @param position
     *            当前播放的位置(ms)
     * @param bufferingPercent
     * 			      缓冲进度
     */
    public void playerCurrentPosition(int duration, int position, int bufferingPercent);
}
