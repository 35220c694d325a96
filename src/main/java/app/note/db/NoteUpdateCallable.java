package app.note.db;

import com.cytaria.memo.easy.bean.NoteDetailsBean;

import java.util.concurrent.Callable;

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
        // e() sits in finally, so it runs even when the update throws. In that case i() is
        // skipped.
        dao.database.c();
        try {
            dao.updateAdapter.e(note);
            dao.database.i();
            return g.e_2.a;
        } finally {
            dao.database.e();
        }

    }

}
