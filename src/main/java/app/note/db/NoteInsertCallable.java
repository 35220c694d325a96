package app.note.db;

import com.cytaria.memo.easy.bean.NoteDetailsBean;

import java.util.concurrent.Callable;

import kotlin.Unit;

// Inserts one note inside a database transaction.
public class NoteInsertCallable implements Callable {
    public final NoteDaoImpl dao;
    public final NoteDetailsBean note;

    public NoteInsertCallable(final NoteDaoImpl dao, NoteDetailsBean note) {
        this.dao = dao;
        this.note = note;
    }

    @Override
    public Object call() {
        // endTransaction() sits in finally, so it runs even when the insert throws. In that case
        // setTransactionSuccessful() is skipped.
        dao.database.beginTransaction();
        try {
            dao.insertionAdapter.insert(note);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
