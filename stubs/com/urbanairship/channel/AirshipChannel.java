/*
 * Stand-in for Airship (com.urbanairship:urbanairship-core), which no registry here serves: this
 * installation's push channel. With no Airship server to register at, the id is made here, once per
 * start.
 */
package com.urbanairship.channel;

import java.util.UUID;

public class AirshipChannel {

    /**
     * Set at once here, while Airship's channel id stays null until the channel is registered.
     */
    private final String id = UUID.randomUUID().toString();

    public String getId() {
        return id;
    }
}
