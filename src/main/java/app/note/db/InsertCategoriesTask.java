package app.note.db;

import java.util.List;
import java.util.concurrent.Callable;

public class InsertCategoriesTask implements Callable{

    public final CategoryDaoImpl dao;
    public final List categories;

    public InsertCategoriesTask(CategoryDaoImpl dao, List categories) {
        this.dao = dao;
        this.categories = categories;
    }

    @Override
    public Object call() {
        dao.__db.c();
        try {
            e.u.d_2 adapter = dao.__updateAdapterOfNoteCategoryBean;
            // bind and run the update statement once per category, then release it
            e.w.a.f.f_2 statement = adapter.a();
            try {
                // An empty list executes nothing but still reaches dao.__db.i().
                for (Object category : categories) {
                    adapter.d(statement, category);
                    statement.a();
                }
            } finally {
                // Runs even if a bind or execution throws partway, and the remaining categories
                // are then not attempted.
                adapter.c(statement);
            }
            dao.__db.i();
            return g.e_2.a;
        } finally {
            dao.__db.e();
        }
    }

}
