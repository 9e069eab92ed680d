/*
 * Serializable type with no fields or methods, so instances carry no data.
 */
package com.veltatix.chat.datamodels;

import java.io.Serializable;

public class StickerArtist implements Serializable
{
}
