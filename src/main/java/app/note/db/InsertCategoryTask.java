package app.note.db;

import com.cytaria.memo.easy.bean.NoteCategoryBean;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertCategoryTask implements Callable{

    public final CategoryDaoImpl dao;
    public final NoteCategoryBean category;

    public InsertCategoryTask(CategoryDaoImpl dao, NoteCategoryBean category) {
        this.dao = dao;
        this.category = category;
    }

    @Override
    public Object call() {
        // dao.__db.endTransaction() runs in finally even when the insert throws.
        // dao.__db.setTransactionSuccessful() is reached only if the insert
        // returns normally.
        dao.__db.beginTransaction();
        try {
            dao.__insertionAdapterOfNoteCategoryBean.insert(category);
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
