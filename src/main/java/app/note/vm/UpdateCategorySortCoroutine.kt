/*
 * Persists both categories as one list through a single Room call, so the two sort values are
 * written together.
 */
package app.note.vm

import androidx.room.CoroutinesRoom
import app.note.db.CategoryDaoImpl
import app.note.db.InsertCategoriesTask
import com.cytaria.memo.easy.bean.NoteCategoryBean
import com.cytaria.memo.easy.vm.NoteViewModel

/**
 * Coroutine body that stores two categories whose sort order was swapped.
 */
class UpdateCategorySortCoroutine(
    private val viewModel: NoteViewModel,
    private val targetItem: NoteCategoryBean,
    private val toItem: NoteCategoryBean,
) {
    suspend fun run() {
        val repository = viewModel.noteRepository
        val categories = listOf(targetItem, toItem)
        val categoryDao = repository.database.categoryDao() as CategoryDaoImpl
        // Passing true makes Room wrap the task in a transaction, and run suspends until the write
        // completes.
        CoroutinesRoom.execute(categoryDao.__db, true, InsertCategoriesTask(categoryDao, categories))
    }
}
