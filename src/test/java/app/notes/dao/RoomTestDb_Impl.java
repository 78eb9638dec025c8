package app.notes.dao;

/**
 * The class Room's builder looks up for {@link RoomTestDb}.
 */
public final class RoomTestDb_Impl extends RoomTestDb {
}
