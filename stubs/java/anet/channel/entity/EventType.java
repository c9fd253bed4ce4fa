// Stand-in for the awcn network SDK's EventType (anet.channel.entity): events a session reports
// to its listeners; the ping-timeout task (anet.channel.c.i) reports DATA_TIMEOUT.
package anet.channel.entity;

public enum EventType {
    DATA_TIMEOUT
}
