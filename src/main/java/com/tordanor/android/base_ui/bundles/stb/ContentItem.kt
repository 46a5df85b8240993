/*
 * Renders one card for a row item on the set-top-box screens. It picks the card first by the
 * numeric classId and then by the entity's runtime type. Both overloads are plain dispatch tables:
 * they hold no state, so the same inputs always draw the same card. In the second overload many
 * classIds share a branch body: 2, 3, 8, 9, 12, 13, 17 and 21 draw vertical VOD cards, 1 and 6
 * draw live events, 4 and 10 draw channels, 15 and 19 draw categories, 16 and 20 draw featured
 * cards, and 11, 18 and unlisted ids draw bundles.
 */
package com.tordanor.android.base_ui.bundles.stb

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.DpSize
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.VodSeeAllItem
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleSeeAllItem
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.tv_core.LiveSeeAllItem
import com.tordanor.android.base_ui.compose.common.getCategoryBgId
import com.tordanor.android.base_ui.compose.stb.cards.StbBundleCard
import com.tordanor.android.base_ui.compose.stb.cards.StbCategoryCard
import com.tordanor.android.base_ui.compose.stb.cards.StbChannelTypeCardNew1
import com.tordanor.android.base_ui.compose.stb.cards.StbLiveEventCard
import com.tordanor.android.base_ui.compose.stb.cards.StbSeeAllCardHorizontal
import com.tordanor.android.base_ui.compose.stb.cards.StbSeeAllCardVertical
import com.tordanor.android.base_ui.compose.stb.cards.StbVodVerticalFeaturedCard
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbVodVerticalSimpleCard
import com.tordanor.android.base_ui.stb.base_lean_back.presenters.see_all.LiveEventsSeeAll

// classId selects which card layout the item is rendered with
@Composable
fun ContentItem(
    entity: BaseNameEntity,
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
    focusRequester: FocusRequester,
    specialProvider: @Composable () -> Unit,
    position: Int,
    classId: Int,
    cardSize: DpSize,
) {
    // This overload has a specialProvider slot. Only class 5 and the fallback call
    // specialProvider, and the fallback is the only branch that passes the caller's modifier on to
    // the card.
    when (classId) {
        0 -> {
            // A non-BundleItem under class 0 matches no branch, so nothing is drawn for it.
            when (entity) {
                is BundleItem -> StbBundleCard(item = entity, position = position, cardSize = cardSize)
            }
        }

        5 -> {
            when (entity) {
                is LiveEvent -> {
                    // specialProvider is emitted just before the card, so whatever it draws goes
                    // into the parent layout ahead of the live event card.
                    specialProvider()
                    StbLiveEventCard(item = entity, cardSize = cardSize)
                }
            }
        }

        else -> StbVodVerticalSimpleCard(
            cardEntity = entity,
            modifier = modifier,
            specialProvider = specialProvider,
            cardSize = cardSize,
        )
    }
}

// classId selects which card layout the item is rendered with
@Composable
fun ContentItem(
    entity: BaseNameEntity,
    isFocused: () -> Boolean,
    position: Int,
    onClick: () -> Unit,
    isScrollActive: () -> Boolean,
    interactionSource: MutableInteractionSource,
    classId: Int,
    cardSize: DpSize,
) {
    // This overload has no modifier parameter, so every card that takes one gets the empty
    // Modifier. Only the channel card branches use interactionSource.
    when (classId) {
        3 -> {
            // Example: classId 3 with a VodSeeAllItem draws the vertical see-all tile, and an
            // entity of any other type falls to the simple vertical card.
            when (entity) {
                is VodSeeAllItem -> StbSeeAllCardVertical(
                    cardSize = cardSize
                )

                else -> StbVodVerticalSimpleCard(
                    cardEntity = entity,
                    modifier = Modifier,
                    cardSize = cardSize,
                )
            }
        }

        1 -> {
            // A LiveEvent draws its card and a LiveEventsSeeAll draws a horizontal tile. Any other
            // type matches no branch and draws nothing.
            when (entity) {
                is LiveEvent -> StbLiveEventCard(item = entity, cardSize = cardSize)
                is LiveEventsSeeAll -> StbSeeAllCardHorizontal(cardSize = cardSize)
            }
        }

        4 -> {
            // A LiveSeeAllItem becomes a horizontal see-all tile. Every other entity goes to the
            // channel card, which receives isScrollActive as a lambda rather than as a sampled
            // value.
            when (entity) {
                is LiveSeeAllItem -> StbSeeAllCardHorizontal(cardSize = cardSize)
                else -> StbChannelTypeCardNew1(
                    isGrid = false,
                    item = entity,
                    source = interactionSource,
                    modifier = Modifier,
                    isScrollActive = isScrollActive,
                    cardSize = cardSize,
                )
            }
        }

        2 -> {
            when (entity) {
                is VodSeeAllItem -> StbSeeAllCardVertical(
                    cardSize = cardSize
                )

                else -> StbVodVerticalSimpleCard(
                    cardEntity = entity,
                    modifier = Modifier,
                    cardSize = cardSize,
                )
            }
        }

        6 -> {
            // Same mapping as class 1.
            when (entity) {
                is LiveEvent -> StbLiveEventCard(item = entity, cardSize = cardSize)
                is LiveEventsSeeAll -> StbSeeAllCardHorizontal(cardSize = cardSize)
            }
        }

        8 -> {
            when (entity) {
                is VodSeeAllItem -> StbSeeAllCardVertical(
                    cardSize = cardSize
                )

                else -> StbVodVerticalSimpleCard(
                    cardEntity = entity,
                    modifier = Modifier,
                    cardSize = cardSize,
                )
            }
        }

        7 -> {
            // Unlike classes 1 and 6, every entity that is not a LiveEventsSeeAll is cast to
            // LiveEvent, and the cast throws ClassCastException for any other type. Rows with
            // class 7 must therefore hold only these two types.
            when (entity) {
                is LiveEventsSeeAll -> StbSeeAllCardHorizontal(cardSize = cardSize)
                else -> StbLiveEventCard(item = entity as LiveEvent, cardSize = cardSize)
            }
        }

        9 -> {
            when (entity) {
                is VodSeeAllItem -> StbSeeAllCardVertical(
                    cardSize = cardSize
                )

                else -> StbVodVerticalSimpleCard(
                    cardEntity = entity,
                    modifier = Modifier,
                    cardSize = cardSize,
                )
            }
        }

        19 -> {
            // The background id depends only on position, so a given slot gets the same background
            // whatever category sits in it.
            val bgId = getCategoryBgId(position = position)
            // A null name is shown as empty text; the card is still drawn.
            when (entity) {
                is VodSeeAllItem -> StbSeeAllCardHorizontal(cardSize = cardSize)
                else -> StbCategoryCard(resText = entity.name ?: "", bgId = bgId, cardSize = cardSize)
            }
        }

        15 -> {
            // Same mapping as class 19.
            val bgId = getCategoryBgId(position = position)
            when (entity) {
                is VodSeeAllItem -> StbSeeAllCardHorizontal(cardSize = cardSize)
                else -> StbCategoryCard(resText = entity.name ?: "", bgId = bgId, cardSize = cardSize)
            }
        }

        // Same mapping as class 3.
        21 -> {
            when (entity) {
                is VodSeeAllItem -> StbSeeAllCardVertical(cardSize = cardSize)
                else -> StbVodVerticalSimpleCard(
                    cardEntity = entity,
                    modifier = Modifier,
                    cardSize = cardSize,
                )
            }
        }

        17 -> {
            when (entity) {
                is VodSeeAllItem -> StbSeeAllCardVertical(
                    cardSize = cardSize
                )

                else -> StbVodVerticalSimpleCard(
                    cardEntity = entity,
                    modifier = Modifier,
                    cardSize = cardSize,
                )
            }
        }

        13 -> {
            when (entity) {
                is VodSeeAllItem -> StbSeeAllCardVertical(
                    cardSize = cardSize
                )

                else -> StbVodVerticalSimpleCard(
                    cardEntity = entity,
                    modifier = Modifier,
                    cardSize = cardSize,
                )
            }
        }

        12 -> {
            when (entity) {
                is VodSeeAllItem -> StbSeeAllCardVertical(
                    cardSize = cardSize
                )

                else -> StbVodVerticalSimpleCard(
                    cardEntity = entity,
                    modifier = Modifier,
                    cardSize = cardSize,
                )
            }
        }

        // Same mapping as class 4.
        10 -> {
            when (entity) {
                is LiveSeeAllItem -> StbSeeAllCardHorizontal(cardSize = cardSize)
                else -> StbChannelTypeCardNew1(
                    isGrid = false,
                    item = entity,
                    source = interactionSource,
                    modifier = Modifier,
                    isScrollActive = isScrollActive,
                    cardSize = cardSize,
                )
            }
        }

        // A BundleItem gets the bundle card along with its position, and a BundleSeeAllItem gets a
        // horizontal tile. Other types draw nothing.
        18 -> {
            when (entity) {
                is BundleItem -> StbBundleCard(item = entity, position = position, cardSize = cardSize)
                is BundleSeeAllItem -> StbSeeAllCardHorizontal(cardSize = cardSize)
            }
        }

        // Same mapping as class 18 and the fallback branch.
        11 -> {
            when (entity) {
                is BundleItem -> StbBundleCard(item = entity, position = position, cardSize = cardSize)
                is BundleSeeAllItem -> StbSeeAllCardHorizontal(cardSize = cardSize)
            }
        }

        20 -> {
            // With only an else branch, every entity type reaches the featured card, which gets
            // isFocused as a lambda.
            when (entity) {
                else -> StbVodVerticalFeaturedCard(item = entity, isFocused = isFocused, cardSize = cardSize)
            }
        }

        16 -> {
            // Same as class 20.
            when (entity) {
                else -> StbVodVerticalFeaturedCard(item = entity, isFocused = isFocused, cardSize = cardSize)
            }
        }

        else -> {
            // Any classId not listed above, including negative ones, lands here and is treated as
            // a bundle row.
            when (entity) {
                is BundleItem -> StbBundleCard(item = entity, position = position, cardSize = cardSize)
                is BundleSeeAllItem -> StbSeeAllCardHorizontal(cardSize = cardSize)
            }
        }
    }
}
