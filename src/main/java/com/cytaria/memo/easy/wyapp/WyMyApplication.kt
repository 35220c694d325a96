package com.cytaria.memo.easy.wyapp

import android.app.Application
import android.content.Context
import app.data.remote.RemoteDataSource
import app.db.FeedbackRepository
import app.db.NoteRepository
import com.cytaria.memo.easy.vm.FeedbackViewModel
import com.cytaria.memo.easy.vm.NoteViewModel
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class WyMyApplication : Application() {

    companion object {
        lateinit var CONTEXT: Context
    }

    private val appModule = module {
        viewModel { NoteViewModel(NoteRepository()) }
        viewModel { FeedbackViewModel(FeedbackRepository(RemoteDataSource())) }
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        MMKV.initialize(this)
        startKoin {
            androidContext(this@WyMyApplication)
            modules(appModule)
        }
    }
}
