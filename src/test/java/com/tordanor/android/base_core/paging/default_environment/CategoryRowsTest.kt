/*
 * Checks formSortedData. It takes the category rows in screen order and the row results in arrival
 * order. It returns the rows to show, plus the ids of categories whose content came back empty.
 */
package com.tordanor.android.base_core.paging.default_environment

import com.tordanor.android.base_core.domain.CategoryRowPagingItem
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.vod.CategoryContentItem
import org.junit.Assert.assertEquals
import org.junit.Test

class CategoryRowsTest {
    private val action = MovieCategory(1, "Action", listOf(MovieCategory(11, "Heist")))
    private val comedy = MovieCategory(2, "Comedy")
    private val drama = MovieCategory(3, "Drama")

    /**
     * Builds one result row; here order matches the row's place in origin, 0 to 3.
     */
    private fun row(category: MovieCategory, order: Int, items: List<Any?>, isSub: Boolean = false, error: RequestStatus.ERROR? = null) =
        CategoryContentItem(category, items, category.id, order, error, SourceDataType.DefaultType, isSub, category.name)

    @Test
    fun rowsFollowTheirCategoriesAndAnEmptyContentRowGivesWayToItsSubcategories() {
        val origin = listOf(
            CategoryRowPagingItem(action, false), CategoryRowPagingItem(action, true),
            CategoryRowPagingItem(comedy, false), CategoryRowPagingItem(drama, false),
        )
        val failed = RequestStatus.ERROR("offline")
        // in the order the requests finished
        val arrived = listOf(
            row(drama, 3, emptyList(), error = failed), row(action, 1, action.subCategories!!, isSub = true),
            row(comedy, 2, listOf("a movie")), row(action, 0, emptyList()),
        )

        val (rows, emptyIds) = formSortedData(origin, arrived)

        // Action's empty content row (order 0) is dropped and its subcategory row takes its place;
        // Drama stays even though it is empty and carries an error.
        assertEquals(listOf(1 to true, 2 to false, 3 to false), rows.map { it.category.id to it.isSubCategoryItems })
        // Drama is not listed, though its list is empty too; unlike Action's row, it carries an
        // error.
        assertEquals(listOf(1), emptyIds)
    }
}
