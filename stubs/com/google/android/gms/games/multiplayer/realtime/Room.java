package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Play-games' Room (Google Play services games, not served here). zzg only passes a
 * room along to the callbacks and calls nothing on it, so the stand-in has no members.
 */
public interface Room {
}
