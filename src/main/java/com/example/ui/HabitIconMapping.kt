/*
 * Resolves the colour and icon keys saved on habits and folders through fixed tables, with
 * fallbacks rather than errors: an unknown colour gives the default purple, an unknown icon key
 * the sparkle vector, and an unknown drawable key ic_sparkle. The ordered pickerIcons map drives
 * the picker list and is also getIcon's first lookup, so a key added there appears in the picker
 * and resolves to a vector at once. The drawable table and the categories are written out
 * separately, so a new key must also be added to each of them by hand. The only mutable state is
 * systemAccentColor: initSystemAccentColor writes it, and getColor reads it for "system". Until
 * init has stored a value, "system" resolves to the default purple.
 */
package com.example.ui

import android.content.Context
import android.os.Build
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.DirectionsBike
import androidx.compose.material.icons.automirrored.filled.DirectionsRun
import androidx.compose.material.icons.automirrored.filled.DirectionsWalk
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.AcUnit
import androidx.compose.material.icons.filled.Air
import androidx.compose.material.icons.filled.Alarm
import androidx.compose.material.icons.filled.AllInclusive
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Bed
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.Blender
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.CleanHands
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Coffee
import androidx.compose.material.icons.filled.Cookie
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.EmojiFoodBeverage
import androidx.compose.material.icons.filled.EmojiNature
import androidx.compose.material.icons.filled.EmojiPeople
import androidx.compose.material.icons.filled.EnergySavingsLeaf
import androidx.compose.material.icons.filled.Extension
import androidx.compose.material.icons.filled.Fastfood
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Forest
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Hiking
import androidx.compose.material.icons.filled.HourglassBottom
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Laptop
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.LocalBar
import androidx.compose.material.icons.filled.LocalDrink
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.LocalFlorist
import androidx.compose.material.icons.filled.LocalGroceryStore
import androidx.compose.material.icons.filled.LocalLibrary
import androidx.compose.material.icons.filled.LocalPharmacy
import androidx.compose.material.icons.filled.LunchDining
import androidx.compose.material.icons.filled.MedicalServices
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MobileOff
import androidx.compose.material.icons.filled.MonitorWeight
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.NightsStay
import androidx.compose.material.icons.filled.NoFood
import androidx.compose.material.icons.filled.NoMeals
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.PhonelinkOff
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Piano
import androidx.compose.material.icons.filled.Pool
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.Recycling
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.RiceBowl
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.material.icons.filled.SentimentDissatisfied
import androidx.compose.material.icons.filled.SentimentVerySatisfied
import androidx.compose.material.icons.filled.Shower
import androidx.compose.material.icons.filled.SmokeFree
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.Sports
import androidx.compose.material.icons.filled.SportsBar
import androidx.compose.material.icons.filled.SportsGymnastics
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.TaskAlt
import androidx.compose.material.icons.filled.Terrain
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material.icons.filled.TrackChanges
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material.icons.filled.Vibration
import androidx.compose.material.icons.filled.VolunteerActivism
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.material.icons.filled.WbTwilight
import androidx.compose.material.icons.filled.Work
import androidx.compose.material.icons.filled.Yard
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import com.lanvavex.habits.R

/**
 * Turns the string keys stored on habits and folders into what the UI draws: colours, Material
 * icons, launcher-style drawables, picker categories and labels. Apart from the system accent
 * colour, which is read once from the device, everything here is fixed data.
 */
object HabitIconMapping {

    /**
     * Returned for "purple", for "system" while no accent has been read, and for any name that is
     * neither known nor a valid hex colour, so changing it changes all of those fallbacks at once.
     */
    private val DEFAULT_COLOR = Color(0xFF7C5CFF)

    /**
     * The device's dynamic accent colour, or null until [initSystemAccentColor] has read one (and
     * always null below Android 12).
     */
    @Volatile
    var systemAccentColor: Color? = null
        private set

    /**
     * Reads the wallpaper-based accent (system_accent1_500) on Android 12 and later. Below that,
     * or when the lookup fails, systemAccentColor is left as it was.
     */
    fun initSystemAccentColor(context: Context) {
        // The system_accent1_500 resource only exists from API 31 (S), so older devices return
        // before touching it, and the value stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        // Any exception from the lookup is swallowed here, so a caller at startup does not need
        // its own error handling, and getColor keeps using its fallback.
        try {
            // Each call reads the resource again and overwrites the stored value, so a later call
            // replaces an earlier accent.
            systemAccentColor = Color(context.getColor(android.R.color.system_accent1_500))
        } catch (_: Exception) {
        }
    }

    /**
     * Colour for a habit or folder colour key, or for an accent name. Names are matched ignoring
     * case, so the stored accent names ("PURPLE", "SYSTEM") work too. "system" gives the device
     * accent when one has been read. A "#RRGGBB" or "#AARRGGBB" string is taken as that colour.
     * Anything else gives the default purple.
     */
    fun getColor(name: String): Color {
        // Kotlin's lowercase() is locale-independent, so "PURPLE" and "Purple" both reach the
        // "purple" branch. The hex fallback gets the original, un-lowercased name, so "#3B82F6"
        // and "#3b82f6" parse to the same colour.
        return when (name.lowercase()) {
            "purple" -> DEFAULT_COLOR
            "blue" -> Color(0xFF3B82F6)
            "green" -> Color(0xFF10B981)
            "red" -> Color(0xFFEF4444)
            "orange" -> Color(0xFFF97316)
            "yellow" -> Color(0xFFFACC15)
            "pink" -> Color(0xFFEC4899)
            "teal" -> Color(0xFF14B8A6)
            "indigo" -> Color(0xFF6366F1)
            "cyan" -> Color(0xFF06B6D4)
            "system" -> systemAccentColor ?: DEFAULT_COLOR
            else -> parseHexColor(name) ?: DEFAULT_COLOR
        }
    }

    /**
     * Gives a colour only for "#" followed by exactly 6 or 8 hex digits, and null otherwise, which
     * getColor turns into the default purple. The length check counts the "#", so it tests for 7
     * or 9 characters.
     */
    private fun parseHexColor(value: String): Color? {
        // Plain words such as "magenta" stop here and return null, because only the names matched
        // in getColor are known.
        if (!value.startsWith("#")) return null
        // Any character that is not a base-16 digit makes toLongOrNull return null. For example,
        // "#12G456" yields no colour.
        val argb = value.substring(1).toLongOrNull(16) ?: return null
        // Short forms such as "#FFF" (length 4) fall through to null, because only the two lengths
        // below are accepted.
        return when (value.length) {
            // Six digits carry no alpha, so the alpha bits are forced fully opaque. For example,
            // "#3B82F6" becomes the same colour as the "blue" branch.
            7 -> Color(0xFF000000L or argb)
            // Eight digits are taken as ARGB with alpha first. For example, "#803B82F6" is blue at
            // roughly half opacity.
            9 -> Color(argb)
            else -> null
        }
    }

    /**
     * The icons offered in the pickers, in display order: every key HabitIconLabels names, then
     * "folder", the default folder icon.
     */
    private val pickerIcons: Map<String, ImageVector> = linkedMapOf(
        "water" to Icons.Filled.LocalDrink,
        "run" to Icons.AutoMirrored.Filled.DirectionsRun,
        "work" to Icons.Filled.Work,
        "walk" to Icons.AutoMirrored.Filled.DirectionsWalk,
        "heart" to Icons.Filled.Favorite,
        "fire" to Icons.Filled.LocalFireDepartment,
        "yoga" to Icons.Filled.SportsGymnastics,
        "food" to Icons.Filled.LunchDining,
        "salad" to Icons.Filled.RiceBowl,
        "water_drop" to Icons.Filled.WaterDrop,
        "drink" to Icons.Filled.LocalBar,
        "coffee" to Icons.Filled.Coffee,
        "smoke_free" to Icons.Filled.SmokeFree,
        "beer" to Icons.Filled.SportsBar,
        "sleep_early" to Icons.Filled.Bedtime,
        "bed" to Icons.Filled.Bed,
        "moon" to Icons.Filled.NightsStay,
        "sun" to Icons.Filled.WbSunny,
        "smile" to Icons.Filled.SentimentVerySatisfied,
        "sparkle" to Icons.Filled.AutoAwesome,
        "sad" to Icons.Filled.SentimentDissatisfied,
        "brain" to Icons.Filled.Psychology,
        "meditation" to Icons.Filled.SelfImprovement,
        "journal" to Icons.Filled.EditNote,
        "description" to Icons.Filled.Description,
        "pray" to Icons.Filled.VolunteerActivism,
        "mic" to Icons.Filled.Mic,
        "pencil" to Icons.Filled.Edit,
        "book" to Icons.AutoMirrored.Filled.MenuBook,
        "audiobook" to Icons.Filled.AudioFile,
        "language" to Icons.Filled.Translate,
        "supplements" to Icons.Filled.LocalPharmacy,
        "pill" to Icons.Filled.Medication,
        "touch_app" to Icons.Filled.TouchApp,
        "cake" to Icons.Filled.Cake,
        "no_sugar" to Icons.Filled.NoMeals,
        "eco" to Icons.Filled.Eco,
        "eco_leaf" to Icons.Filled.EnergySavingsLeaf,
        "sport" to Icons.Filled.Sports,
        "dumbbell" to Icons.Filled.FitnessCenter,
        "bicycle" to Icons.AutoMirrored.Filled.DirectionsBike,
        "pool" to Icons.Filled.Pool,
        "soccer" to Icons.Filled.SportsSoccer,
        "posture" to Icons.Filled.EmojiPeople,
        "scale" to Icons.Filled.MonitorWeight,
        "footsteps" to Icons.Filled.Hiking,
        "restaurant" to Icons.Filled.Restaurant,
        "fastfood" to Icons.Filled.Fastfood,
        "apple" to Icons.Filled.LocalGroceryStore,
        "fruit" to Icons.Filled.Blender,
        "brush" to Icons.Filled.Brush,
        "guitar" to Icons.Filled.MusicNote,
        "piano" to Icons.Filled.Piano,
        "digital_detox" to Icons.Filled.PhonelinkOff,
        "no_cell" to Icons.Filled.MobileOff,
        "no_food" to Icons.Filled.NoFood,
        "cold_shower" to Icons.Filled.AcUnit,
        "shower" to Icons.Filled.Shower,
        "teeth" to Icons.Filled.CleanHands,
        "pet" to Icons.Filled.Pets,
        "people" to Icons.Filled.Groups,
        "headphones" to Icons.Filled.Headphones,
        "alarm" to Icons.Filled.Alarm,
        "hourglass" to Icons.Filled.HourglassBottom,
        "recycle" to Icons.Filled.Recycling,
        "breathwork" to Icons.Filled.Air,
        "laptop" to Icons.Filled.Laptop,
        "vibration" to Icons.Filled.Vibration,
        "code" to Icons.Filled.Code,
        "analytics" to Icons.Filled.Analytics,
        "mountain" to Icons.Filled.Terrain,
        "bug_report" to Icons.Filled.BugReport,
        "graduation" to Icons.Filled.School,
        "school" to Icons.Filled.LocalLibrary,
        "target" to Icons.Filled.TrackChanges,
        "all_inclusive" to Icons.Filled.AllInclusive,
        "lightbulb" to Icons.Filled.Lightbulb,
        "key" to Icons.Filled.Key,
        "spa" to Icons.Filled.Spa,
        "task" to Icons.Filled.TaskAlt,
        "morning_sun" to Icons.Filled.WbTwilight,
        "palette" to Icons.Filled.Palette,
        "music" to Icons.Filled.MusicNote,
        "leaf" to Icons.Filled.EmojiNature,
        "tea" to Icons.Filled.EmojiFoodBeverage,
        "cookie" to Icons.Filled.Cookie,
        "flight" to Icons.Filled.Flight,
        "plant" to Icons.Filled.LocalFlorist,
        "water_plants" to Icons.Filled.Yard,
        "camera" to Icons.Filled.PhotoCamera,
        "forest" to Icons.Filled.Forest,
        "medical" to Icons.Filled.MedicalServices,
        "movie" to Icons.Filled.Movie,
        "trophy" to Icons.Filled.EmojiEvents,
        "chess" to Icons.Filled.Extension,
        "folder" to Icons.Filled.Folder
    )

    /**
     * Key and icon of every picker entry, in display order. A field rather than a property so that
     * it does not clash with [getIconList] on the JVM.
     */
    @JvmField
    val iconList: List<Pair<String, ImageVector>> = pickerIcons.toList()

    /**
     * Returns the same list instance as iconList. Both follow the insertion order of pickerIcons,
     * so "water" comes first and "folder" last.
     */
    fun getIconList(): List<Pair<String, ImageVector>> = iconList

    /**
     * Icon for a habit or folder icon key. Besides the picker keys this knows the folder quick
     * preset icons and "layers", the folder icon older synced data falls back to. Unknown keys get
     * the sparkle icon, which is also the default habit icon.
     */
    fun getIcon(key: String): ImageVector {
        // The picker map is checked first, so a key present both there and in the when below
        // resolves to the picker icon. The when only serves keys outside the picker.
        pickerIcons[key]?.let { return it }
        // Extra keys accepted for stored data but not offered in the picker. Several of them reuse
        // vectors of picker keys, for example "fitness_center" and "dumbbell".
        return when (key) {
            "wb_sunny" -> Icons.Filled.WbSunny
            "fitness_center" -> Icons.Filled.FitnessCenter
            "bedtime" -> Icons.Filled.Bedtime
            "favorite" -> Icons.Filled.Favorite
            "layers" -> Icons.Filled.Layers
            else -> Icons.Filled.AutoAwesome
        }
    }

    /**
     * Picker categories. Every picker key except "folder" is in exactly one of them. No id is
     * "all", which the pickers use for "no filter".
     */
    @JvmField
    val categories: List<IconCategory> = listOf(
        IconCategory(
            id = "health",
            nameDe = "Gesundheit",
            nameEn = "Health",
            nameKa = "ჯანმრთელობა",
            nameZh = "健康",
            keys = listOf(
                "water", "water_drop", "heart", "sleep_early", "bed", "supplements", "pill",
                "medical", "smoke_free", "teeth", "shower", "cold_shower", "posture", "scale",
                "breathwork", "spa"
            )
        ),
        IconCategory(
            id = "sport",
            nameDe = "Sport",
            nameEn = "Sport",
            nameKa = "სპორტი",
            nameZh = "运动",
            keys = listOf(
                "run", "walk", "footsteps", "yoga", "fire", "sport", "dumbbell", "bicycle",
                "pool", "soccer", "mountain", "vibration"
            )
        ),
        IconCategory(
            id = "mind",
            nameDe = "Achtsamkeit",
            nameEn = "Mind",
            nameKa = "გონება",
            nameZh = "心灵",
            keys = listOf(
                "meditation", "brain", "smile", "sad", "sparkle", "pray", "journal", "moon",
                "sun", "morning_sun", "all_inclusive"
            )
        ),
        IconCategory(
            id = "food",
            nameDe = "Ernährung",
            nameEn = "Food",
            nameKa = "კვება",
            nameZh = "饮食",
            keys = listOf(
                "food", "salad", "restaurant", "apple", "fruit", "drink", "coffee", "tea",
                "beer", "fastfood", "cake", "cookie", "no_sugar", "no_food"
            )
        ),
        IconCategory(
            id = "productivity",
            nameDe = "Produktivität",
            nameEn = "Productivity",
            nameKa = "პროდუქტიულობა",
            nameZh = "效率",
            keys = listOf(
                "work", "laptop", "code", "bug_report", "task", "target", "hourglass", "alarm",
                "analytics", "lightbulb", "key", "description", "pencil", "touch_app",
                "digital_detox", "no_cell"
            )
        ),
        IconCategory(
            id = "learning",
            nameDe = "Lernen",
            nameEn = "Learning",
            nameKa = "სწავლა",
            nameZh = "学习",
            keys = listOf(
                "book", "audiobook", "headphones", "language", "school", "graduation", "mic",
                "chess"
            )
        ),
        IconCategory(
            id = "creative",
            nameDe = "Kreativität",
            nameEn = "Creativity",
            nameKa = "შემოქმედება",
            nameZh = "创意",
            keys = listOf("brush", "palette", "music", "guitar", "piano", "camera", "movie")
        ),
        IconCategory(
            id = "lifestyle",
            nameDe = "Alltag",
            nameEn = "Lifestyle",
            nameKa = "ცხოვრების წესი",
            nameZh = "生活",
            keys = listOf(
                "people", "pet", "plant", "water_plants", "forest", "leaf", "eco", "eco_leaf",
                "recycle", "flight", "trophy"
            )
        )
    )

    /**
     * Returns the same list instance as categories, in the same order: health, sport, mind, food,
     * productivity, learning, creative, lifestyle.
     */
    fun getCategories(): List<IconCategory> = categories

    /**
     * Passes the key and language through unchanged. Nothing here checks that the key is a picker
     * key before the lookup.
     */
    fun getIconLabel(key: String, language: String): String = HabitIconLabels.getLabel(key, language)

    /**
     * Drawable (R.drawable.ic_<key>) for a picker key, for places that need a resource id rather
     * than a vector. Unknown keys get ic_sparkle.
     */
    fun getIconDrawableId(key: String): Int {
        // A separate hand-written table, not derived from pickerIcons, so a key added to the
        // picker map also needs a branch here or it draws ic_sparkle. The extra keys getIcon
        // accepts ("wb_sunny", "layers" and the others) have no branch here and also get
        // ic_sparkle. "music" and "guitar" share a vector in getIcon but map to different
        // drawables here.
        return when (key) {
            "water" -> R.drawable.ic_water
            "run" -> R.drawable.ic_run
            "work" -> R.drawable.ic_work
            "walk" -> R.drawable.ic_walk
            "heart" -> R.drawable.ic_heart
            "fire" -> R.drawable.ic_fire
            "yoga" -> R.drawable.ic_yoga
            "food" -> R.drawable.ic_food
            "salad" -> R.drawable.ic_salad
            "water_drop" -> R.drawable.ic_water_drop
            "drink" -> R.drawable.ic_drink
            "coffee" -> R.drawable.ic_coffee
            "smoke_free" -> R.drawable.ic_smoke_free
            "beer" -> R.drawable.ic_beer
            "sleep_early" -> R.drawable.ic_sleep_early
            "bed" -> R.drawable.ic_bed
            "moon" -> R.drawable.ic_moon
            "sun" -> R.drawable.ic_sun
            "smile" -> R.drawable.ic_smile
            "sparkle" -> R.drawable.ic_sparkle
            "sad" -> R.drawable.ic_sad
            "brain" -> R.drawable.ic_brain
            "meditation" -> R.drawable.ic_meditation
            "journal" -> R.drawable.ic_journal
            "description" -> R.drawable.ic_description
            "pray" -> R.drawable.ic_pray
            "mic" -> R.drawable.ic_mic
            "pencil" -> R.drawable.ic_pencil
            "book" -> R.drawable.ic_book
            "audiobook" -> R.drawable.ic_audiobook
            "language" -> R.drawable.ic_language
            "supplements" -> R.drawable.ic_supplements
            "pill" -> R.drawable.ic_pill
            "touch_app" -> R.drawable.ic_touch_app
            "cake" -> R.drawable.ic_cake
            "no_sugar" -> R.drawable.ic_no_sugar
            "eco" -> R.drawable.ic_eco
            "eco_leaf" -> R.drawable.ic_eco_leaf
            "sport" -> R.drawable.ic_sport
            "dumbbell" -> R.drawable.ic_dumbbell
            "bicycle" -> R.drawable.ic_bicycle
            "pool" -> R.drawable.ic_pool
            "soccer" -> R.drawable.ic_soccer
            "posture" -> R.drawable.ic_posture
            "scale" -> R.drawable.ic_scale
            "footsteps" -> R.drawable.ic_footsteps
            "restaurant" -> R.drawable.ic_restaurant
            "fastfood" -> R.drawable.ic_fastfood
            "apple" -> R.drawable.ic_apple
            "fruit" -> R.drawable.ic_fruit
            "brush" -> R.drawable.ic_brush
            "guitar" -> R.drawable.ic_guitar
            "piano" -> R.drawable.ic_piano
            "digital_detox" -> R.drawable.ic_digital_detox
            "no_cell" -> R.drawable.ic_no_cell
            "no_food" -> R.drawable.ic_no_food
            "cold_shower" -> R.drawable.ic_cold_shower
            "shower" -> R.drawable.ic_shower
            "teeth" -> R.drawable.ic_teeth
            "pet" -> R.drawable.ic_pet
            "people" -> R.drawable.ic_people
            "headphones" -> R.drawable.ic_headphones
            "alarm" -> R.drawable.ic_alarm
            "hourglass" -> R.drawable.ic_hourglass
            "recycle" -> R.drawable.ic_recycle
            "breathwork" -> R.drawable.ic_breathwork
            "laptop" -> R.drawable.ic_laptop
            "vibration" -> R.drawable.ic_vibration
            "code" -> R.drawable.ic_code
            "analytics" -> R.drawable.ic_analytics
            "mountain" -> R.drawable.ic_mountain
            "bug_report" -> R.drawable.ic_bug_report
            "graduation" -> R.drawable.ic_graduation
            "school" -> R.drawable.ic_school
            "target" -> R.drawable.ic_target
            "all_inclusive" -> R.drawable.ic_all_inclusive
            "lightbulb" -> R.drawable.ic_lightbulb
            "key" -> R.drawable.ic_key
            "spa" -> R.drawable.ic_spa
            "task" -> R.drawable.ic_task
            "morning_sun" -> R.drawable.ic_morning_sun
            "palette" -> R.drawable.ic_palette
            "music" -> R.drawable.ic_music
            "leaf" -> R.drawable.ic_leaf
            "tea" -> R.drawable.ic_tea
            "cookie" -> R.drawable.ic_cookie
            "flight" -> R.drawable.ic_flight
            "plant" -> R.drawable.ic_plant
            "water_plants" -> R.drawable.ic_water_plants
            "camera" -> R.drawable.ic_camera
            "forest" -> R.drawable.ic_forest
            "medical" -> R.drawable.ic_medical
            "movie" -> R.drawable.ic_movie
            "trophy" -> R.drawable.ic_trophy
            "chess" -> R.drawable.ic_chess
            "folder" -> R.drawable.ic_folder
            else -> R.drawable.ic_sparkle
        }
    }

    /**
     * Background shape of a habit's icon badge. Habits carry no shape setting, so every value,
     * null included, gives a circle.
     */
    fun getShape(@Suppress("UNUSED_PARAMETER") shape: String?): Shape = CircleShape
}
