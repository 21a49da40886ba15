/*
 * Names the player kinds, each with a fixed int code that value() and valueOf(int) convert in both
 * directions.
 */
package com.calnotix.xinling.model.player;

public enum PlayerType {
    PlayerType_None(0),
    PlayerType_Music(1),
    PlayerType_Channel(2);

    /**
     * Code set by the constructor and returned unchanged by value().
     */
    private int value = 0;
    private PlayerType(int value) {
        this.value = value;
    }

    //手写的从int到enum的转换函数
    public static PlayerType valueOf(int value) {
        // Overloads the generated valueOf(String); any code other than 0, 1 or 2 gives
        // PlayerType_None, for example valueOf(-1) or valueOf(3).
        PlayerType theType = PlayerType_None;

        switch (value) {
            case 0:	{
                theType = PlayerType_None;
            }
            break;
            case 1:	{
                theType = PlayerType_Music;
            }
            break;
            case 2:	{
                theType = PlayerType_Channel;
            }
            break;
            default: {
                theType = PlayerType_None;
            }
            break;
        }
        return theType;
    }
    /**
     * Round-trips with valueOf(int): valueOf(PlayerType_Channel.value()) returns
     * PlayerType_Channel.
     */
    public int value() {
        return this.value;
    }
}
