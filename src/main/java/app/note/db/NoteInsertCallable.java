package app.note.db;

import com.cytaria.memo.easy.bean.NoteDetailsBean;

import java.util.concurrent.Callable;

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
        // e() sits in finally, so it runs even when the insert throws. In that case i() is
        // skipped.
        dao.database.c();
        try {
            dao.insertionAdapter.e(note);
            dao.database.i();
            return g.e_2.a;
        } finally {
            dao.database.e();
        }
    }
}
