package com.tordanor.android.base_core.paging.default_environment

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.paging.PagingRequestType

/** The key a list's source is stored and announced under: its category, request type, search and data type. */
fun formDefaultPagingKey(categoryId: String, pagingType: String, searchString: String, dataType: SourceDataType): String =
    categoryId + pagingType + searchString + dataType.typeId

/** The key of a screen's category rows: the screen and, inside a category, that category's name. */
fun formRowsPagingKeyValue(navName: String, categoryName: String?): String =
    navName + PagingRequestType.Category + categoryName
