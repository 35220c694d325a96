package app.note.db;

import com.cytaria.memo.easy.bean.NoteDetailsBean;

import java.util.concurrent.Callable;

import kotlin.Unit;

// Updates one note inside a database transaction.
public class NoteUpdateCallable implements Callable {
    public final NoteDetailsBean note;
    public final NoteDaoImpl dao;

    public NoteUpdateCallable(final NoteDaoImpl dao, final NoteDetailsBean note) {
        this.dao = dao;
        this.note = note;
    }

    @Override
    public Object call() {
        // endTransaction() sits in finally, so it runs even when the update throws. In that case
        // setTransactionSuccessful() is skipped.
        dao.database.beginTransaction();
        try {
            dao.updateAdapter.handle(note);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }

    }

}
