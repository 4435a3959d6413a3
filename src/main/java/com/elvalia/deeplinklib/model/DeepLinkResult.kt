/*
 * Defines every kind of result a parsed deep link can produce, as one sealed hierarchy whose
 * instances can be put into a Parcel and rebuilt from one. Variants with parameters are data
 * classes, most serialised by Parcelize from their constructor properties in declaration order;
 * UndefinedDeepLinkData and AiAvatarDeepLinkData write their fields by hand. Variants without
 * parameters are singletons or plain classes that write one int and read one int back, so each
 * writer and reader move through the Parcel by the same amount. Callers branch on the concrete
 * subtype; adding a subtype forces every exhaustive `when` over DeepLinkResult to handle it.
 */
package com.elvalia.deeplinklib.model

import android.os.Parcel
import android.os.Parcelable
import com.elvalia.deeplinklib.model.cartoon.DeepLinkCartoonType
import com.elvalia.deeplinklib.model.drip.DeepLinkDripType
import com.elvalia.deeplinklib.model.filter.DeepLinkFilterType
import com.elvalia.deeplinklib.model.segmentation.DeepLinkSegmentationType
import kotlinx.parcelize.Parcelize

/**
 * Being sealed, all direct subtypes live in this file, so a `when` expression over a
 * DeepLinkResult can be exhaustive without an else branch. Every subtype must supply
 * writeToParcel, describeContents and a static CREATOR, either written below or generated by
 * Parcelize.
 */
sealed class DeepLinkResult : Parcelable {

    /**
     * Keeps the raw link string together with an already-built DeepLinkObject; both properties are
     * non-null, so the parcel reader below can insist on a string being present.
     */
    data class UndefinedDeepLinkData(
        val deepLinkUrl: String,
        val deepLinkObject: DeepLinkObject
    ) : DeepLinkResult() {
        /**
         * The URL is written before the nested object; createFromParcel reads in this same order,
         * and swapping either side would make the nested creator read the URL bytes as its own
         * fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(deepLinkUrl)
            // The nested object writes straight into the same Parcel rather than as a separate
            // Parcelable entry, so its bytes follow the URL with no class name or length marker in
            // between.
            deepLinkObject.writeToParcel(parcel, flags)
        }

        /**
         * Zero tells the framework that no subtype here carries file descriptors; every variant in
         * the file returns the same value.
         */
        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        companion object CREATOR : Parcelable.Creator<UndefinedDeepLinkData> {
            /**
             * Reads the URL first, then hands the same Parcel to DeepLinkObject's creator, which
             * must consume exactly what DeepLinkObject.writeToParcel wrote. The `!!` throws a
             * NullPointerException if the Parcel holds a null string at that spot, which this
             * class's own writer never produces because deepLinkUrl is non-null.
             */
            override fun createFromParcel(parcel: Parcel): UndefinedDeepLinkData {
                return UndefinedDeepLinkData(
                    deepLinkUrl = parcel.readString()!!,
                    deepLinkObject = DeepLinkObject.CREATOR.createFromParcel(parcel)
                )
            }

            /**
             * Used by the framework when a typed array of this variant is unparcelled; the slots
             * start null and are filled by the framework.
             */
            override fun newArray(size: Int): Array<UndefinedDeepLinkData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Only `text` is required; every styling field defaults to null, so a link that names just the
     * text still builds. Parcelize generates writeToParcel and CREATOR from all ten constructor
     * properties, so reordering or adding properties changes the byte layout and both sides change
     * together.
     */
    @Parcelize
    data class TextDeepLinkData(
        val text: String,
        val fontId: String? = null,
        val colorId: String? = null,
        val strokeColorId: String? = null,
        val backgroundColorId: String? = null,
        val shadowColorId: String? = null,
        val shadow: String? = null,
        val shadowX: String? = null,
        val shadowY: String? = null,
        val alignment: String? = null
    ) : DeepLinkResult()

    /**
     * `tab` is non-null and falls back to FILTER when the link does not choose one, while the
     * three item ids stay null unless supplied, so a consumer can open the tab without
     * preselecting anything.
     */
    @Parcelize
    data class FilterDeepLinkData(
        val tab: DeepLinkFilterType = DeepLinkFilterType.FILTER,
        val filterId: String? = null,
        val glitchId: String? = null,
        val overlayId: String? = null
    ) : DeepLinkResult()

    /**
     * The two Boolean? fields have three states: null means the link said nothing, which a
     * consumer can treat differently from an explicit false.
     */
    @Parcelize
    data class SegmentationDeepLinkData(
        val tab: DeepLinkSegmentationType = DeepLinkSegmentationType.SPIRAL,
        val spiralId: String? = null,
        val backgroundId: String? = null,
        val hasMotion: Boolean? = null,
        val hasBlur: Boolean? = null
    ) : DeepLinkResult()

    /**
     * Unlike most variants here, `type` has no default, so this variant cannot be built without
     * knowing which cartoon type the link asked for.
     */
    @Parcelize
    data class CartoonDeepLinkData(
        val type: DeepLinkCartoonType
    ) : DeepLinkResult()

    /**
     * Defaults the tab to OVERLAY; `backgroundId` and `colorId` reuse names seen in other variants
     * but belong only to this one.
     */
    @Parcelize
    data class DripDeepLinkData(
        val tab: DeepLinkDripType = DeepLinkDripType.OVERLAY,
        val dripId: String? = null,
        val backgroundId: String? = null,
        val colorId: String? = null
    ) : DeepLinkResult()

    object AppSettingsDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // One int is written so that reading and writing stay symmetric; the matching
            // createFromParcel reads one int back, keeping the Parcel position right for anything
            // written after this value.
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<AppSettingsDeepLinkData> =
            object : Parcelable.Creator<AppSettingsDeepLinkData> {
                // Reads and discards the int without checking it, then returns the existing
                // singleton rather than a new object, so equality checks and `when` branches on
                // this object still match after a round trip.
                override fun createFromParcel(parcel: Parcel): AppSettingsDeepLinkData {
                    parcel.readInt()
                    return AppSettingsDeepLinkData
                }

                override fun newArray(size: Int): Array<AppSettingsDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Every field is optional; `mainCategories` is parcelled by Parcelize as a nullable list of
     * strings, so null and an empty list stay distinct after a round trip.
     */
    @Parcelize
    data class FaceEditorDeepLinkData(
        val categoryID: String? = null,
        val filterID: String? = null,
        val variantID: String? = null,
        val gender: String? = null,
        val allowMainCategoryUsage: Boolean? = null,
        val mainCategories: List<String>? = null
    ) : DeepLinkResult()

    /**
     * Follows the same singleton pattern as AppSettingsDeepLinkData: one int out, one int back in,
     * and the same instance returned.
     */
    object FaceCameraDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<FaceCameraDeepLinkData> =
            object : Parcelable.Creator<FaceCameraDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): FaceCameraDeepLinkData {
                    parcel.readInt()
                    return FaceCameraDeepLinkData
                }

                override fun newArray(size: Int): Array<FaceCameraDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    object CameraDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CameraDeepLinkData> =
            object : Parcelable.Creator<CameraDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): CameraDeepLinkData {
                    parcel.readInt()
                    return CameraDeepLinkData
                }

                override fun newArray(size: Int): Array<CameraDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Written by hand instead of with Parcelize, but the layout is simply the two nullable strings
     * in declaration order.
     */
    data class AiAvatarDeepLinkData(
        val collectionID: String? = null,
        val aiAvatarPath: String? = null
    ) : DeepLinkResult() {

        /**
         * writeString accepts null, and readString returns null for such an entry, so a missing
         * collectionID or aiAvatarPath survives the round trip as null instead of failing.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(collectionID)
            dest.writeString(aiAvatarPath)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AiAvatarDeepLinkData> {
            /**
             * Named arguments pin each read to its property; the reads themselves still happen in
             * the order written, matching writeToParcel.
             */
            override fun createFromParcel(parcel: Parcel): AiAvatarDeepLinkData {
                return AiAvatarDeepLinkData(
                    collectionID = parcel.readString(),
                    aiAvatarPath = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AiAvatarDeepLinkData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A plain class with no properties rather than an object or data class, so every instance is a
     * separate object and equals compares identity; matching this variant is done with `is`, not
     * by comparing to an instance.
     */
    class AiAvatarHistoryDeepLinkData : DeepLinkResult() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * As with AiAvatarDeepLinkData, the companion named CREATOR supplies the static field the
         * framework needs.
         */
        companion object CREATOR : Parcelable.Creator<AiAvatarHistoryDeepLinkData> {
            override fun createFromParcel(parcel: Parcel): AiAvatarHistoryDeepLinkData {
                parcel.readInt()
                // Each unparcel builds a new instance, so the result is not `==` to the instance
                // that was written.
                return AiAvatarHistoryDeepLinkData()
            }

            override fun newArray(size: Int): Array<AiAvatarHistoryDeepLinkData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * `source` is non-null with no default, so building this variant always requires the caller to
     * pass a source string.
     */
    @Parcelize
    data class SubscriptionDeepLinkData(val source: String) : DeepLinkResult()

    /**
     * Same data-free singleton pattern; its creator returns this instance after consuming the one
     * int.
     */
    object EditDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<EditDeepLinkData> =
            object : Parcelable.Creator<EditDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): EditDeepLinkData {
                    parcel.readInt()
                    return EditDeepLinkData
                }

                override fun newArray(size: Int): Array<EditDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Another data-free singleton; its parcel form is the single int written below.
     */
    object SquareDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<SquareDeepLinkData> =
            object : Parcelable.Creator<SquareDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): SquareDeepLinkData {
                    parcel.readInt()
                    return SquareDeepLinkData
                }

                override fun newArray(size: Int): Array<SquareDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    object MakeUpDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<MakeUpDeepLinkData> =
            object : Parcelable.Creator<MakeUpDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): MakeUpDeepLinkData {
                    parcel.readInt()
                    return MakeUpDeepLinkData
                }

                override fun newArray(size: Int): Array<MakeUpDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Carries only an optional item id; with null, the consumer receives the variant with nothing
     * preselected.
     */
    @Parcelize
    data class DoubleExposureDeepLinkData(
        val itemId: String? = null
    ) : DeepLinkResult()

    object TransformDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<TransformDeepLinkData> =
            object : Parcelable.Creator<TransformDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): TransformDeepLinkData {
                    parcel.readInt()
                    return TransformDeepLinkData
                }

                override fun newArray(size: Int): Array<TransformDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    object ScrapBookDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ScrapBookDeepLinkData> =
            object : Parcelable.Creator<ScrapBookDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): ScrapBookDeepLinkData {
                    parcel.readInt()
                    return ScrapBookDeepLinkData
                }

                override fun newArray(size: Int): Array<ScrapBookDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    object SketchDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<SketchDeepLinkData> =
            object : Parcelable.Creator<SketchDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): SketchDeepLinkData {
                    parcel.readInt()
                    return SketchDeepLinkData
                }

                override fun newArray(size: Int): Array<SketchDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Collage and CollageBlur below are separate singletons, so an exhaustive `when` needs a
     * branch for each; neither matches the other.
     */
    object CollageDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CollageDeepLinkData> =
            object : Parcelable.Creator<CollageDeepLinkData> {
                // Returning the object itself, not a copy, is what lets a `when` branch on
                // CollageDeepLinkData match after unparcelling.
                override fun createFromParcel(parcel: Parcel): CollageDeepLinkData {
                    parcel.readInt()
                    return CollageDeepLinkData
                }

                override fun newArray(size: Int): Array<CollageDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    object CollageBlurDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CollageBlurDeepLinkData> =
            object : Parcelable.Creator<CollageBlurDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): CollageBlurDeepLinkData {
                    parcel.readInt()
                    return CollageBlurDeepLinkData
                }

                override fun newArray(size: Int): Array<CollageBlurDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Same single-int parcel form as the other singletons; any change to what writeToParcel writes
     * must be mirrored in createFromParcel below.
     */
    object PIPDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<PIPDeepLinkData> =
            object : Parcelable.Creator<PIPDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): PIPDeepLinkData {
                    parcel.readInt()
                    return PIPDeepLinkData
                }

                override fun newArray(size: Int): Array<PIPDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    object RemoveObjectDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<RemoveObjectDeepLinkData> =
            object : Parcelable.Creator<RemoveObjectDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): RemoveObjectDeepLinkData {
                    parcel.readInt()
                    return RemoveObjectDeepLinkData
                }

                override fun newArray(size: Int): Array<RemoveObjectDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    object PortraitDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<PortraitDeepLinkData> =
            object : Parcelable.Creator<PortraitDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): PortraitDeepLinkData {
                    parcel.readInt()
                    return PortraitDeepLinkData
                }

                override fun newArray(size: Int): Array<PortraitDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    object StickerDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<StickerDeepLinkData> =
            object : Parcelable.Creator<StickerDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): StickerDeepLinkData {
                    parcel.readInt()
                    return StickerDeepLinkData
                }

                override fun newArray(size: Int): Array<StickerDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    object BodyEditorDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<BodyEditorDeepLinkData> =
            object : Parcelable.Creator<BodyEditorDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): BodyEditorDeepLinkData {
                    parcel.readInt()
                    return BodyEditorDeepLinkData
                }

                override fun newArray(size: Int): Array<BodyEditorDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    object CropDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CropDeepLinkData> =
            object : Parcelable.Creator<CropDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): CropDeepLinkData {
                    parcel.readInt()
                    return CropDeepLinkData
                }

                override fun newArray(size: Int): Array<CropDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Data-free singleton; it carries no extra payload in its parcel form.
     */
    object NativeGalleryDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<NativeGalleryDeepLinkData> =
            object : Parcelable.Creator<NativeGalleryDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): NativeGalleryDeepLinkData {
                    parcel.readInt()
                    return NativeGalleryDeepLinkData
                }

                override fun newArray(size: Int): Array<NativeGalleryDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * A separate singleton from CartoonDeepLinkData, which carries a type; the two are told apart
     * by class, not by any field.
     */
    object ToonifyDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ToonifyDeepLinkData> =
            object : Parcelable.Creator<ToonifyDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): ToonifyDeepLinkData {
                    parcel.readInt()
                    return ToonifyDeepLinkData
                }

                override fun newArray(size: Int): Array<ToonifyDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * LightFx and PopArt both hold only an optional `filterId`, so their parcel layouts are
     * identical; Parcelize writes each class's own creator, and a consumer tells them apart only
     * by class.
     */
    @Parcelize
    data class LightFxDeepLinkData(
        val filterId: String? = null
    ) : DeepLinkResult()

    object ColorEffectDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ColorEffectDeepLinkData> =
            object : Parcelable.Creator<ColorEffectDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): ColorEffectDeepLinkData {
                    parcel.readInt()
                    return ColorEffectDeepLinkData
                }

                override fun newArray(size: Int): Array<ColorEffectDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    @Parcelize
    data class PopArtDeepLinkData(
        val filterId: String? = null
    ) : DeepLinkResult()

    /**
     * Like AiAvatarHistoryDeepLinkData, a plain class: instances are compared by identity and
     * unparcelling yields a fresh instance, so check it with `is`.
     */
    class EnhancementDeepLinkData : DeepLinkResult() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion named CREATOR becomes the class's static CREATOR field; its
         * createFromParcel reads the one int and builds a new instance.
         */
        companion object CREATOR : Parcelable.Creator<EnhancementDeepLinkData> {
            override fun createFromParcel(parcel: Parcel): EnhancementDeepLinkData {
                parcel.readInt()
                return EnhancementDeepLinkData()
            }

            override fun newArray(size: Int): Array<EnhancementDeepLinkData?> {
                return arrayOfNulls(size)
            }
        }
    }

    object ColorSplashDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ColorSplashDeepLinkData> =
            object : Parcelable.Creator<ColorSplashDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): ColorSplashDeepLinkData {
                    parcel.readInt()
                    return ColorSplashDeepLinkData
                }

                override fun newArray(size: Int): Array<ColorSplashDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * The id here is an Int? rather than the String? used by the other item ids, so any code
     * building this variant from link text must convert the value first.
     */
    @Parcelize
    data class MirrorDeepLinkData(
        val mirrorId: Int? = null
    ) : DeepLinkResult()

    @Parcelize
    data class DuotoneDeepLinkData(
        val itemId: String? = null
    ) : DeepLinkResult()

    /**
     * BgEraser, BgBlur and BgMixer below are three unrelated singletons that share only the
     * single-int parcel form.
     */
    object BgEraserDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<BgEraserDeepLinkData> =
            object : Parcelable.Creator<BgEraserDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): BgEraserDeepLinkData {
                    parcel.readInt()
                    return BgEraserDeepLinkData
                }

                override fun newArray(size: Int): Array<BgEraserDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    object BgBlurDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<BgBlurDeepLinkData> =
            object : Parcelable.Creator<BgBlurDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): BgBlurDeepLinkData {
                    parcel.readInt()
                    return BgBlurDeepLinkData
                }

                override fun newArray(size: Int): Array<BgBlurDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Same singleton pattern; keep the write of one int and the read of one int paired if either
     * changes.
     */
    object ColorSessionDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ColorSessionDeepLinkData> =
            object : Parcelable.Creator<ColorSessionDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): ColorSessionDeepLinkData {
                    parcel.readInt()
                    return ColorSessionDeepLinkData
                }

                override fun newArray(size: Int): Array<ColorSessionDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Only an optional style id is carried; null lets the consumer open this variant with no style
     * chosen.
     */
    @Parcelize
    data class MagicDeepLinkData(
        val styleId: String? = null
    ) : DeepLinkResult()

    object FitDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<FitDeepLinkData> =
            object : Parcelable.Creator<FitDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): FitDeepLinkData {
                    parcel.readInt()
                    return FitDeepLinkData
                }

                override fun newArray(size: Int): Array<FitDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    object BgMixerDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<BgMixerDeepLinkData> =
            object : Parcelable.Creator<BgMixerDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): BgMixerDeepLinkData {
                    parcel.readInt()
                    return BgMixerDeepLinkData
                }

                override fun newArray(size: Int): Array<BgMixerDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * A plain class, so equality is identity as with the other two plain classes; unparcelling
     * reads the int and returns a new instance.
     */
    class HairColorDeepLinkData : DeepLinkResult() {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion's name supplies the static CREATOR field, reading one int per instance to
         * match writeToParcel.
         */
        companion object CREATOR : Parcelable.Creator<HairColorDeepLinkData> {
            override fun createFromParcel(parcel: Parcel): HairColorDeepLinkData {
                parcel.readInt()
                return HairColorDeepLinkData()
            }

            override fun newArray(size: Int): Array<HairColorDeepLinkData?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Parcelize
    data class PosterDeepLinkData(
        val itemId: String? = null
    ) : DeepLinkResult()

    /**
     * Both fields are optional and independent, so a link may supply a package name, a schema,
     * both or neither; the consumer must handle each combination.
     */
    @Parcelize
    data class CrossPromoDeepLinkData(
        val packageName: String? = null,
        val schema: String? = null
    ) : DeepLinkResult()

    /**
     * The last data-free singleton; like the rest, it writes one int, and its creator reads that
     * int and returns this same object.
     */
    object ContrastDeepLinkData : DeepLinkResult() {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        // create parcelable required
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ContrastDeepLinkData> =
            object : Parcelable.Creator<ContrastDeepLinkData> {
                override fun createFromParcel(parcel: Parcel): ContrastDeepLinkData {
                    parcel.readInt()
                    return ContrastDeepLinkData
                }

                override fun newArray(size: Int): Array<ContrastDeepLinkData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
