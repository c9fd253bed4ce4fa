// Stand-in for the awcn network SDK's EventType (anet.channel.entity): events a session reports
// to its listeners; the first-commit ping-timeout task reports DATA_TIMEOUT.
package anet.channel.entity;

public enum EventType {
    DATA_TIMEOUT
}
