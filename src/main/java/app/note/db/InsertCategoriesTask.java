package app.note.db;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertCategoriesTask implements Callable{

    public final CategoryDaoImpl dao;
    public final List categories;

    public InsertCategoriesTask(CategoryDaoImpl dao, List categories) {
        this.dao = dao;
        this.categories = categories;
    }

    @Override
    public Object call() {
        dao.__db.beginTransaction();
        try {
            // binds and runs the update statement once per category, then releases it; an empty
            // list executes nothing but still reaches dao.__db.setTransactionSuccessful()
            dao.__updateAdapterOfNoteCategoryBean.handleMultiple(categories);
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
        }
    }

}
