/*
 * Passes real-time multiplayer room events on to up to three callbacks given at construction. Room
 * results (joined, left, connected, created) go to the RoomUpdateCallback. Connection, peer and
 * auto-matching status go to the RoomStatusUpdateCallback, and incoming messages go to the message
 * listener. The targets are final, so the routing is fixed once built, and every method checks its
 * target for null and drops the event when that target is absent.
 */
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public final class zzg implements zzh
{
    private final RoomUpdateCallback roomUpdateCallback;
    private final RoomStatusUpdateCallback roomStatusUpdateCallback;
    private final OnRealTimeMessageReceivedListener realTimeMessageListener;

    /**
     * Any argument may be null; that only turns the events routed to it into silent no-ops, so a
     * caller can subscribe to a subset.
     */
    public zzg(RoomUpdateCallback roomUpdateCallback, RoomStatusUpdateCallback roomStatusUpdateCallback, OnRealTimeMessageReceivedListener realTimeMessageListener)
    {
        this.roomUpdateCallback = roomUpdateCallback;
        this.roomStatusUpdateCallback = roomStatusUpdateCallback;
        this.realTimeMessageListener = realTimeMessageListener;
    }

    /**
     * Connection state changes go to the status callback, not the room-update callback.
     */
    @Override
    public final void onConnectedToRoom(Room connectedRoom)
    {
        if (roomStatusUpdateCallback != null) {
            roomStatusUpdateCallback.onConnectedToRoom(connectedRoom);
        }
    }

    @Override
    public final void onDisconnectedFromRoom(Room disconnectedRoom)
    {
        if (roomStatusUpdateCallback != null) {
            roomStatusUpdateCallback.onDisconnectedFromRoom(disconnectedRoom);
        }
    }

    /**
     * The status code and Room are passed through unchanged; this class never reads or checks
     * them.
     */
    @Override
    public final void onJoinedRoom(int statusCode, Room joinedRoom)
    {
        if (roomUpdateCallback != null) {
            roomUpdateCallback.onJoinedRoom(statusCode, joinedRoom);
        }
    }

    @Override
    public final void onLeftRoom(int statusCode, String roomId)
    {
        if (roomUpdateCallback != null) {
            roomUpdateCallback.onLeftRoom(statusCode, roomId);
        }
    }

    @Override
    public final void onP2PConnected(String participantId)
    {
        if (roomStatusUpdateCallback != null) {
            roomStatusUpdateCallback.onP2PConnected(participantId);
        }
    }

    @Override
    public final void onP2PDisconnected(String participantId)
    {
        if (roomStatusUpdateCallback != null) {
            roomStatusUpdateCallback.onP2PDisconnected(participantId);
        }
    }

    @Override
    public final void onPeerDeclined(Room room, List<String> peerIds)
    {
        if (roomStatusUpdateCallback != null) {
            roomStatusUpdateCallback.onPeerDeclined(room, peerIds);
        }
    }

    @Override
    public final void onPeerInvitedToRoom(Room room, List<String> invitedPeerIds)
    {
        if (roomStatusUpdateCallback != null) {
            roomStatusUpdateCallback.onPeerInvitedToRoom(room, invitedPeerIds);
        }
    }

    @Override
    public final void onPeerJoined(Room room, List<String> joinedPeerIds)
    {
        if (roomStatusUpdateCallback != null) {
            roomStatusUpdateCallback.onPeerJoined(room, joinedPeerIds);
        }
    }

    @Override
    public final void onPeerLeft(Room room, List<String> leftPeerIds)
    {
        if (roomStatusUpdateCallback != null) {
            roomStatusUpdateCallback.onPeerLeft(room, leftPeerIds);
        }
    }

    @Override
    public final void onPeersConnected(Room room, List<String> connectedPeerIds)
    {
        if (roomStatusUpdateCallback != null) {
            roomStatusUpdateCallback.onPeersConnected(room, connectedPeerIds);
        }
    }

    @Override
    public final void onPeersDisconnected(Room room, List<String> disconnectedPeerIds)
    {
        if (roomStatusUpdateCallback != null) {
            roomStatusUpdateCallback.onPeersDisconnected(room, disconnectedPeerIds);
        }
    }

    @Override
    public final void onRealTimeMessageReceived(RealTimeMessage message)
    {
        if (realTimeMessageListener != null) {
            realTimeMessageListener.onRealTimeMessageReceived(message);
        }
    }

    @Override
    public final void onRoomAutoMatching(Room room)
    {
        if (roomStatusUpdateCallback != null) {
            roomStatusUpdateCallback.onRoomAutoMatching(room);
        }
    }

    @Override
    public final void onRoomConnected(int statusCode, Room room)
    {
        if (roomUpdateCallback != null) {
            roomUpdateCallback.onRoomConnected(statusCode, room);
        }
    }

    @Override
    public final void onRoomConnecting(Room room)
    {
        if (roomStatusUpdateCallback != null) {
            roomStatusUpdateCallback.onRoomConnecting(room);
        }
    }

    @Override
    public final void onRoomCreated(int statusCode, Room createdRoom)
    {
        if (roomUpdateCallback != null) {
            roomUpdateCallback.onRoomCreated(statusCode, createdRoom);
        }
    }
}
