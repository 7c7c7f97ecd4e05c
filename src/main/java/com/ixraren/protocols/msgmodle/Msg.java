package com.ixraren.protocols.msgmodle;

/**
 * One message from the player to its observers; ts is the time it was created, in milliseconds.
 */
public class Msg {
    public int msgCode;
    public Object obj;
    public Object obj1;
    public Object obj2;
    public Object obj4;
    public int arg1;
    public String str1;
    public long ts = System.currentTimeMillis();
}
