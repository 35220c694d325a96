package app.note.db

/**
 * Declares no members; the query code casts to NoteDaoImpl instead.
 */
interface NoteDao
