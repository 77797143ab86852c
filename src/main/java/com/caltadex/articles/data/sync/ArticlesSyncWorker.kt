/*
 * Runs as a WorkManager job that downloads the article category tree and replaces the locally
 * stored categories with it. The work method calls the download step first, then the save step
 * only if the download returned a list; any exception from either step becomes a failure result
 * carrying the message. A download that ends in an error status yields null, so nothing is saved
 * and the job still reports success with the Finished state. The companion builds the one-time
 * request, with a network constraint and linear backoff, that schedules this worker.
 */
package com.caltadex.articles.data.sync

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.caltadex.articles.data.database.dao.CategoryDao
import com.caltadex.articles.data.database.entity.CategoryEntity
import com.caltadex.articles.data.network.ArticlesApiService
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.response.category.CategoryResponse
import com.caltadex.common.data.sync.BaseSyncWorker

import java.util.concurrent.TimeUnit

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

import timber.log.Timber

class ArticlesSyncWorker(
    context: Context, workerParameters: WorkerParameters
): BaseSyncWorker(context, workerParameters), KoinComponent {


    /**
     * The API service and DAO are looked up in Koin on first access inside work, not when the
     * worker is constructed.
     */
    private val ws: ArticlesApiService by lazy {
        getKoin().get(ArticlesApiService::class, null, null)
    }

    private val categoryDao: CategoryDao by lazy {
        getKoin().get(CategoryDao::class, null ,null)
    }

    override suspend fun work(force: Boolean): Result {

        // download categories
        try {
            val categories = downloadCategories()
            categories?.let{
                Timber.i("syncWorker downloadCategories: ${it.size}")
                saveCategories(categories)
            }
        } catch (e: Exception) {
            Timber.e("syncWorker doWork failed: ${e.localizedMessage}")
            return Result.failure(
                errorData(e.localizedMessage ?: "unknown exception")
            )
        }


        return Result.success(
            successData(SyncState.Finished)
        )
    }

    /**
     * A list comes back only for SUCCESS; LOADING, ERROR and RESET all fall through to null, and
     * SUCCESS with no body data also gives null.
     */
    private suspend fun downloadCategories(): List<CategoryResponse>? {
        val response = ApiRequest.getResult {
            ws.categories()
        }

        when (response.status) {
            ApiResponse.Status.LOADING -> {
                Timber.i("syncWorker downloadCatgories loading")
            }
            ApiResponse.Status.SUCCESS -> {
                Timber.i("syncWorker downloadCategories success")
                return response.data?.categories
            }
            ApiResponse.Status.ERROR -> {
                Timber.e("syncWorker downloadCategories failed: ${response.error?.localizedMessage}")
            }
            ApiResponse.Status.RESET -> {}
        }
        return null
    }

    /**
     * The table is cleared before the new rows are built and saved, so if save throws, the table
     * stays empty and work returns failure.
     */
    private suspend fun saveCategories (categories: List<CategoryResponse>){
        val categoriesEntities = arrayListOf<CategoryEntity>()

        // clean table

        categoryDao.clear()

        // add general categories
        categoriesEntities.add(
            CategoryEntity(
                id = 6000,
                name = "ALL_ARTICLES",
                order = 99,
                code = "ALL"
            )
        )
        // Both fixed entries get order 99 and 100, lower than any downloaded category, which start
        // at 200.
        categoriesEntities.add(
            CategoryEntity(
                id = 6001,
                name = "SAVED_ARTICLES",
                order = 100,
                code = "SAVED"
            )
        )

        // Each top-level category owns a block of 100 order values. The first gets 200 and its
        // subcategories 201, 202 and so on; the second gets 300. A category with 100 or more
        // subcategories reaches into the next block: its 100th subcategory would share 300 with
        // the next parent.
        var sortingOffSet = 200
        categories.forEach { category ->
            var subSortingOffSet = 0

            categoriesEntities.add(
                CategoryEntity(
                    id = category.id,
                    name = category.name,
                    code = category.code,
                    order = sortingOffSet,
                    color = category.colorHex
                )
            )
            // Only one level of nesting is stored, with each subcategory pointing to its top-level
            // category through parent.
            category.subCategories.forEach {subCategory ->
                subSortingOffSet++
                categoriesEntities.add(
                    CategoryEntity(
                        id = subCategory.id,
                        name = subCategory.name,
                        parent = category.id,
                        order = sortingOffSet + subSortingOffSet,
                        color = subCategory.colorHex,
                        code = subCategory.code
                    )
                )
            }
            sortingOffSet += 100
        }

        Timber.i("syncWorker categoryDao: ${categoriesEntities.size}")

        // All rows, fixed and downloaded, are written in a single save call.
        categoryDao.save(categoriesEntities)
    }


    /**
     * Explicitly uses KoinComponent's default getKoin implementation.
     */
    override fun getKoin(): Koin {
        return super<KoinComponent>.getKoin()
    }

    companion object{
        /**
         * The request runs only while a network connection is available. After a retry it waits
         * with linear backoff starting at 10 seconds (10 s, 20 s, 30 s…). The "type" and "FORCE"
         * input values go into its input data, and the "SYNC_WORKER" tag lets callers find or
         * cancel it by tag.
         */
        fun syncAll(force:Boolean = false)
                : OneTimeWorkRequest {
            val workData =
                workDataOf(
                    "type" to SyncType.SyncAll.value,
                    "FORCE" to force
                )
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            return OneTimeWorkRequest.Builder(ArticlesSyncWorker::class.java)
                .setInputData(workData)
                .setConstraints(constraints)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    10000,
                    TimeUnit.MILLISECONDS
                )
                .addTag(
                    "SYNC_WORKER"
                )
                .build()
        }
    }
}
