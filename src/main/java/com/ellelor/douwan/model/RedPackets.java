/*
 * Serializable reply with only the received amount, 0 when the reply leaves it out.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;

/**
 * Money received from a video's red packet.
 */
public class RedPackets implements Serializable {

    private float money;

    public float getMoney() {
        return money;
    }
}
