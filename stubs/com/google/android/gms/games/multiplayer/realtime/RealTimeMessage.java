package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Play-games' RealTimeMessage (Google Play services games, not served here). zzg only
 * passes a message along to its listener and calls nothing on it, so the stand-in has no members.
 */
public class RealTimeMessage {
}
