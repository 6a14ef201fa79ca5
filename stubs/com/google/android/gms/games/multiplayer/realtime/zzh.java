package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

/** Stand-in for Play-games' internal room listener (not served here): the events zzg routes. */
public interface zzh {

    void onConnectedToRoom(Room room);

    void onDisconnectedFromRoom(Room room);

    void onJoinedRoom(int statusCode, Room room);

    void onLeftRoom(int statusCode, String roomId);

    void onP2PConnected(String participantId);

    void onP2PDisconnected(String participantId);

    void onPeerDeclined(Room room, List<String> participantIds);

    void onPeerInvitedToRoom(Room room, List<String> participantIds);

    void onPeerJoined(Room room, List<String> participantIds);

    void onPeerLeft(Room room, List<String> participantIds);

    void onPeersConnected(Room room, List<String> participantIds);

    void onPeersDisconnected(Room room, List<String> participantIds);

    void onRealTimeMessageReceived(RealTimeMessage message);

    void onRoomAutoMatching(Room room);

    void onRoomConnected(int statusCode, Room room);

    void onRoomConnecting(Room room);

    void onRoomCreated(int statusCode, Room room);
}
