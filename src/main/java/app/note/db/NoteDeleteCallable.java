package app.note.db;

import com.cytaria.memo.easy.bean.NoteDetailsBean;

import java.util.concurrent.Callable;

import kotlin.Unit;

// Deletes one note inside a database transaction.
public class NoteDeleteCallable implements Callable {

    public final NoteDetailsBean note;
    public final NoteDaoImpl dao;

    public NoteDeleteCallable(NoteDaoImpl dao, NoteDetailsBean note) {
        this.dao = dao;
        this.note = note;
    }

    @Override
    public Object call() {
        // endTransaction() sits in finally, so it runs even when the delete throws. In that case
        // setTransactionSuccessful() is skipped.
        dao.database.beginTransaction();
        try {
            dao.deletionAdapter.handle(note);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
