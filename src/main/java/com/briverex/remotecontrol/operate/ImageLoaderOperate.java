/*
 * Declares a class with no fields or methods.
 */
package com.briverex.remotecontrol.operate;

public class ImageLoaderOperate {

}
