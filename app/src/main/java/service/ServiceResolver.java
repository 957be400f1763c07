/*
 * Resolves a transport handle from a service key and a channel handle from a channel key, each
 * alongside a class argument.
 */
package service;

import lookup.ServiceKey;
import transport.ServiceHandle;
import channel.ChannelKey;
import channel.ChannelHandle;

public interface ServiceResolver {
    ServiceHandle resolveTransport(ServiceKey serviceKey, Class clazz);

    ChannelHandle resolveChannel(ChannelKey channelKey, Class clazz);
}
