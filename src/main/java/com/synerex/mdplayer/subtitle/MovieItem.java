/*
 * One subtitle search result; sUrl is the file downloaded when it is picked.
 */
package com.synerex.mdplayer.subtitle;

public class MovieItem {
    public String sMediaType;
    public String sName;
    public String sUrl;
}
