// Stand-in for the push core's message model (outside code): the fields the push receiver reads, plus the activity and web address a click opens.
package com.qihoo.manufacturer;

import java.io.Serializable;

public class PushMessageModel implements Serializable {
    public String messageId;
    public String messageSource;
    /** what a click does: 1 open the app, 2 open {@link #activity}, 3 open {@link #url}, 4 nothing */
    public int laterAction;
    public String activity;
    public String url;
}
