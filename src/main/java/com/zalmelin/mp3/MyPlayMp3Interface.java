/*
 * Empty interface that declares no methods or constants.
 */
package com.zalmelin.mp3;

public interface MyPlayMp3Interface {
}
