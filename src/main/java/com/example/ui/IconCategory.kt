package com.example.ui

data class IconCategory(
    val id: String,
    val nameDe: String,
    val nameEn: String,
    val nameKa: String = nameEn, // Default to English if not provided
    val nameZh: String = nameEn, // Default to English if not provided
    val keys: List<String>
) {
    /**
     * Matches exact codes "de", "ka", "zh" only; any other value, including regional variants like
     * "de-AT", falls back to nameEn.
     */
    fun getLocalizedName(language: String): String {
        return when (language) {
            "de" -> nameDe
            "ka" -> nameKa
            "zh" -> nameZh
            else -> nameEn
        }
    }
}
