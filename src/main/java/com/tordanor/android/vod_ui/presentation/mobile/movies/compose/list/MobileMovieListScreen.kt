/*
 * Shows a full-screen, paged grid of movie cards for the current movie list state. Card width is a
 * share of the screen width for the recommended-movie type, and card height follows from that
 * width. Tapping a card builds a movie-details action and sends it to `onAction`. For a locked
 * movie, the action is sent only from the dialog's callback. When the data type is a bundle, its
 * item is passed to the grid along with a preview button and a back handler, which both report
 * back through `onAction`.
 */
package com.tordanor.android.vod_ui.presentation.mobile.movies.compose.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.action_helpers.formMovieDetailsAction
import com.tordanor.android.base_ui.compose.stb.popups.LocalDialogManager
import com.tordanor.android.base_ui.compose.mobile.components.MobileVerticalGridWithExtrasComponent
import com.tordanor.android.base_ui.compose.mobile.components.cards.MobileVodVerticalCard
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardHeightByCardWidth
import com.tordanor.android.base_ui.compose.mobile.components.cards.isPortrait
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.vod_ui.presentation.stb.movies.MovieListUiState
import com.tordanor.android.vod_ui.presentation.stb.movies.getHeaderString
import kotlin.reflect.KFunction1

@Composable
fun MovieMovieListScreen(
    uiState: MovieListUiState.Content,
    onAction: KFunction1<MovieAction, Unit>
) {
    val content = uiState
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        val isPortrait = isPortrait()
        // Composition locals can only be read during composition, so the dialog manager is
        // captured here for the click lambda to use later.
        val dialogManager = LocalDialogManager.current
        val totalWidth = LocalConfiguration.current.screenWidthDp.toFloat()
        // The card width is the screen width in dp times a type-specific fraction; for example, a
        // 400 dp screen with a fraction of 0.3 gives 120 dp cards.
        val cardWidth = (totalWidth * getMobileCardWidthPercentFromTotalByType(SourceDataType.MovieRecommendedType)).dp
        // The height is derived from the raw dp value of that width, so both dimensions change
        // together when the screen width changes.
        val cardHeight = getMobileCardHeightByCardWidth(SourceDataType.MovieRecommendedType, cardWidth.value).dp
        val cardSize = DpSize(width = cardWidth, height = cardHeight)
        // Keyed on the card size, so the cards follow the grid after a rotation.
        val cardContent = remember<@Composable (at: Movie, isSelected: Boolean) -> Unit>(cardSize) {
            { at, _ ->
                MobileVodVerticalCard(
                    vod = at, size = cardSize
                )
            }
        }

        // This is computed once, without keys, and is null for every data type except a movie
        // bundle.
        val bundle: BundleItem? = remember {
            if (content.state.dataType is SourceDataType.MovieBundleType) {
                (content.state.dataType as SourceDataType.MovieBundleType).bundleItem
            } else {
                null
            }
        }

        // The context is captured here for the same reason as the dialog manager, because
        // `formMovieDetailsAction` is called outside composition.
        val context = LocalContext.current
        val onItemClick: (Movie) -> Unit = remember {
            { movie ->
                // id -1 marks the placeholder item
                if (movie.id != -1) {
                    // The action carries the current data type and the selected main and sub
                    // categories, so the details screen knows which list it was opened from.
                    val movieDetailsAction = formMovieDetailsAction(
                        context,
                        NavigationItems.MOVIE_LIST,
                        content.state.dataType,
                        movie,
                        content.selectedMainCategory,
                        content.selectedSubCategory,
                        false
                    )

                    // A null lock flag counts as unlocked; a locked movie opens a dialog whose
                    // callback sends the same details action.
                    if (movie.isLocked == true) {
                        dialogManager.updateDialogDto(
                            dto = LockedVodDialogDto(movie = movie) {
                                onAction(movieDetailsAction)
                            }
                        )
                    } else {
                        onAction(movieDetailsAction)
                    }
                }
            }
        }
        val emptyMovie = remember {
            // Id -1 matches the click guard above, so taps on this placeholder do nothing.
            Movie(id = -1, name = "")
        }
        val emptyPreviewGenre = remember {
            // Without a bundle, the id falls back to `Int.MIN_VALUE`, which keeps it distinct from
            // the -1 placeholder.
            Movie(id = bundle?.id ?: Int.MIN_VALUE, name = "")
        }
        val onPreviewButtonClick = remember {
            { _: BundleItem -> onAction(MovieAction.BundleBackClickListener) }
        }
        // Back steps back (R8's UpdateDataType(MainMovieListType) has no declaration nor handler).
        val onBackClick = remember {
            { onAction(MovieAction.OnBackAction(null, null, false)) }
        }
        // The arguments are positional, so their order must match the component's parameter list;
        // the selected id is null when nothing is selected.
        MobileVerticalGridWithExtrasComponent(
            content.pagingSourceItems as PagingSource<Movie>,
            content.selectedItem?.id,
            cardContent,
            emptyMovie,
            cardWidth,
            onItemClick,
            cardHeight,
            emptyPreviewGenre,
            bundle,
            onPreviewButtonClick,
            getHeaderString(content.selectedSubCategory, content.state.dataType, context),
            onBackClick
        )
    }
}
