/*
 * Turns a habit icon key into a readable habit label in the user's language.
 * HabitIconLabels.getLabel matches the key against a fixed table. Each known key passes five
 * translated strings to the imported tr helper, in the order German, Georgian, Chinese, English,
 * French, and tr makes the choice by the language argument. Any other key gets a label built from
 * the key text itself, with no translation. The object keeps no state between calls, so callers
 * need no setup and can call getLabel in any order.
 */
package com.example.ui

import com.example.tr

/**
 * Singleton with no fields. Every label lives inside the when expression of getLabel, so adding an
 * icon means adding one branch there with all five strings in the same order as the other
 * branches. Several keys share near-identical text: "plant" and "water_plants" both give "Water
 * Plants" in English, and "bed" and "sleep_early" overlap. A label therefore cannot be mapped back
 * to a single key, so code that needs the key should keep the key itself and not look it up from
 * the displayed text.
 */
object HabitIconLabels {
    /**
     * Returns a display label for key. Known keys go through tr with language, and any key outside
     * the table skips tr entirely. Keys are compared exactly and are case-sensitive: "water"
     * matches its branch, but "Water" or "water " falls through to the fallback. As a result a
     * mistyped or differently cased key still yields readable text instead of failing, though that
     * text stays untranslated. The language string is forwarded to tr unchanged for known keys,
     * with no checking here, so any unknown or unsupported code is handled by tr.
     */
    fun getLabel(key: String, language: String): String {
        // The string arguments follow one fixed position per language in every branch. A branch
        // with its strings in a different order would show the wrong language for that single icon
        // without any error. The when is an expression whose value is returned directly, and the
        // else branch makes it exhaustive over all strings. Because of this, the function returns
        // a String for every key and never throws for unknown input. Fallback example:
        // "morning_walk" becomes "morning walk" and then "Morning walk". Only the first character
        // is raised to upper case, and language plays no part in this result.
        return when (key) {
            "water" -> tr(language, "Wasser trinken", "წყალი", "喝水 / 水合", "Drink Water", "Boire de l'eau")
            "run" -> tr(language, "Laufen / Joggen", "სირბილი", "跑步 / 慢跑", "Running / Jogging", "Course / Jogging")
            "work" -> tr(language, "Arbeit / Deep Work", "სამუშაო", "深度工作 / 事业", "Work / Deep Work", "Travail / Deep Work")
            "walk" -> tr(language, "Spaziergang / Gehen", "სეირნობა", "日常散步 / 健走", "Walking / Stroll", "Marche / Balade")
            "heart" -> tr(language, "Kardio / Herzgesundheit", "გული", "心肺 / 健康", "Heart / Cardio", "Cœur / Cardio")
            "fire" -> tr(language, "Kalorien / Intensität", "ცეცხლი", "卡路里 / 燃烧", "Fire / Calories", "Calories / Brûler")
            "yoga" -> tr(language, "Yoga / Flexibilität", "იოგა", "瑜伽 / 柔韧", "Yoga / Flexibility", "Yoga / Souplesse")
            "food" -> tr(language, "Ernährung / Kochen", "საჭმელი", "健康饮食", "Healthy Eating", "Alimentation saine")
            "salad" -> tr(language, "Salat & Gemüse essen", "სალათი", "多吃沙拉 / 摄入蔬菜", "Eat Greens & Salad", "Manger de la salade")
            "water_drop" -> tr(language, "Hydration / Wasser", "წყლის წვეთი", "足量饮水 / 补水", "Water Drop / Hydrate", "Goutte d'eau")
            "drink" -> tr(language, "Getränke-Tracking", "სასმელი", "饮品记录", "Drinks Tracking", "Boissons")
            "coffee" -> tr(language, "Kaffeekonsum", "ყავა", "咖啡摄入限制", "Coffee Limit", "Café")
            "smoke_free" -> tr(language, "Rauchfrei bleiben", "მოწევის გარეშე", "戒烟 / 无烟生活", "Smoke Free", "Non-fumeur")
            "beer" -> tr(language, "Alkoholfrei / Bar", "ლუდი", "啤酒 / 无酒精挑战", "Alcohol-free / Drink limit", "Sans alcool")
            "sleep_early" -> tr(language, "Früh schlafen / 8h Schlaf", "ადრე დაძინება", "早睡 / 保证8小时睡眠", "Sleep Early / 8h Rest", "Dormir tôt / 8h de sommeil")
            "bed" -> tr(language, "Schlaf / Erholung", "ძილი", "睡眠 / 休息", "Sleep / Rest", "Sommeil / Repos")
            "moon" -> tr(language, "Abendroutine / Nacht", "მთვარე", "晚间日常 / 夜晚", "Night Routine", "Routine du soir")
            "sun" -> tr(language, "Morgenroutine / Sonne", "მზე", "晨间日常 / 阳光", "Morning Routine", "Routine matinale")
            "smile" -> tr(language, "Gute Laune / Lächeln", "ღიმილი", "微笑 / 情绪管理", "Smile / Good Mood", "Sourire / Bonne humeur")
            "sparkle" -> tr(language, "Guter Tag / Motivation", "ნაპერწკალი", "闪光 / 积极心态", "Sparkle / Positivity", "Éclat / Motivation")
            "sad" -> tr(language, "Stimmungstracking", "განწყობა", "情绪晴雨表", "Mood Tracking", "Suivi de l'humeur")
            "brain" -> tr(language, "Gehirnjogging / Denken", "ტვინი", "脑力训练 / 逻辑思考", "Brain Training", "Entraînement cérébral")
            "meditation" -> tr(language, "Meditation / Achtsamkeit", "მედიტაცია", "冥想 / 正念", "Meditation", "Méditation")
            "journal" -> tr(language, "Tagebuch / Dankbarkeit", "დღიური", "写日记 / 感恩日记", "Journaling / Gratitude", "Journal / Gratitude")
            "description" -> tr(language, "Dokumentieren / Journal", "დოკუმენტი", "日常复盘 / 文档撰写", "Documentation", "Documentation")
            "pray" -> tr(language, "Gebet / Spiritualität", "ლოცვა", "祈祷 / 灵修", "Prayer / Spirituality", "Prière / Spiritualité")
            "mic" -> tr(language, "Singen / Sprechen", "მიკროფონი", "练声 / 表达练习 / 播客", "Voice / Singing", "Chant / Voix")
            "pencil" -> tr(language, "Schreiben / Notizen", "ფანქარი", "写作 / 记笔记", "Writing / Notes", "Écriture / Notes")
            "book" -> tr(language, "Lesen / Buch", "წიგნი", "阅读 / 看书", "Reading / Books", "Lecture / Livre")
            "audiobook" -> tr(language, "Hörbuch & Weiterbildung", "აუდიოწიგნი", "听有声书 / 知识付费", "Audiobooks & Audio Learning", "Livre audio / Écoute")
            "language" -> tr(language, "Sprachen lernen", "ენა", "外语学习 / 背单词", "Language Learning", "Apprentissage des langues")
            "supplements" -> tr(language, "Vitamine & Supplements", "ვიტამინები", "吃维生素 / 膳食补充剂", "Vitamins & Supplements", "Vitamines & Compléments")
            "pill" -> tr(language, "Medikamente / Vitamine", "წამალი", "药物 / 保健品", "Pills / Medicine", "Médicament / Vitamines")
            "touch_app" -> tr(language, "App-Nutzung begrenzen", "აპლიკაცია", "限制特定应用时长", "Limit App Usage", "Limiter les applis")
            "cake" -> tr(language, "Zucker reduzieren", "ტორტი", "控糖 / 少吃甜食", "Reduce Sweets", "Moins de sucre")
            "no_sugar" -> tr(language, "Zuckerfrei leben", "უშაქროდ", "彻底无糖 / 抗糖", "Sugar Free", "Sans sucre")
            "eco" -> tr(language, "Umweltbewusst leben", "ეკო", "低碳 / 环保日常", "Eco Friendly", "Éco-responsable")
            "eco_leaf" -> tr(language, "Grüner Lebensstil", "ეკო ფოთოლი", "绿色环保", "Green Lifestyle", "Vie verte")
            "sport" -> tr(language, "Sport allgemein", "სპორტი", "综合运动", "Sports General", "Sport général")
            "dumbbell" -> tr(language, "Hantel / Krafttraining", "ჰანტელი", "哑铃 / 力量训练", "Dumbbell / Strength", "Haltère / Musculation")
            "bicycle" -> tr(language, "Radfahren", "ველოსიპედი", "骑行 / 单车", "Cycling", "Vélo")
            "pool" -> tr(language, "Schwimmen", "ცურვა", "游泳", "Swimming", "Natation")
            "soccer" -> tr(language, "Fußball / Ballsport", "ფეხბურთი", "足球 / 球类", "Soccer / Ball sports", "Football / Ballon")
            "posture" -> tr(language, "Aufrechte Haltung / Rücken", "სწორი პოზა", "保持体态 / 护脊坐姿", "Good Posture / Spine", "Bonne posture / Dos droit")
            "scale" -> tr(language, "Gewicht / Waage", "სასწორი", "体重 / 称重", "Scale / Weight", "Poids / Balance")
            "footsteps" -> tr(language, "Schritte / Gehen", "ნაბიჯები", "步数 / 走步", "Steps / Walking", "Pas / Marche")
            "restaurant" -> tr(language, "Kochen / Mahlzeiten", "სამზარეულო", "自制健康餐 / 下厨", "Cooking / Home Meal", "Cuisine maison")
            "fastfood" -> tr(language, "Kein Fastfood", "სწრაფი კვება", "拒绝快餐 / 垃圾食品", "No Fast Food", "Pas de fast-food")
            "apple" -> tr(language, "Obst / Gesund snacken", "ვაშლი", "吃水果 / 健康零食", "Fruit / Healthy Snacks", "Fruits / En-cas")
            "fruit" -> tr(language, "Frische Früchte", "ხილი", "多吃新鲜水果", "Fresh Fruit", "Fruits frais")
            "brush" -> tr(language, "Malen / Kreativität", "ფუნჯი", "绘画 / 美术创作", "Painting / Art", "Peinture / Dessin")
            "guitar" -> tr(language, "Gitarre üben", "გიტარა", "吉他弹奏 / 练习", "Guitar Practice", "Guitare")
            "piano" -> tr(language, "Klavier üben", "ფორტეპიანო", "钢琴弹奏 / 乐器", "Piano Practice", "Piano")
            "digital_detox" -> tr(language, "Digital Detox / Handy aus", "ციფრული დეტოქსი", "数字排毒 / 远离屏幕", "Digital Detox / Off Screen", "Détox digitale / Écran coupé")
            "no_cell" -> tr(language, "Kein Smartphone / Fokus", "ტელეფონის გარეშე", "放下手机 / 专注时间", "No Phone / Screen Off", "Pas de téléphone")
            "no_food" -> tr(language, "Intervallfasten / Fasten", "მარხვა", "禁食 / 断食", "Intermittent Fasting", "Jeûne intermittent")
            "cold_shower" -> tr(language, "Kalt duschen / Eisbad", "ცივი შხაპი", "冷水淋浴 / 冰浴挑战", "Cold Shower / Ice Bath", "Douche froide / Bain glacé")
            "shower" -> tr(language, "Duschen / Frische", "შხაპი", "洗澡 / 清爽", "Shower / Hygiene", "Douche / Fraîcheur")
            "teeth" -> tr(language, "Zähne putzen", "კბილების გახეხვა", "刷牙 / 口腔护理", "Brush Teeth", "Brossage des dents")
            "pet" -> tr(language, "Haustier versorgen", "შინაური ცხოველი", "宠物互动 / 喂养", "Pet Care", "Soins aux animaux")
            "people" -> tr(language, "Familie & Freunde", "ოჯახი და მეგობრები", "陪伴家人 / 社交维系", "Family & Friends", "Famille & Amis")
            "headphones" -> tr(language, "Podcast / Hörbuch", "ყურსასმენი", "播客 / 有声书", "Podcasts / Audio", "Podcasts / Audio")
            "alarm" -> tr(language, "Früh aufstehen", "მაღვიძარა", "准时早起 / 晨起打卡", "Wake Up Early", "Réveil matinal")
            "hourglass" -> tr(language, "Pomodoro / Zeitlimit", "ქვიშის საათი", "番茄钟 / 时间管理", "Time Boxing", "Gestion du temps")
            "recycle" -> tr(language, "Müll trennen / Recycling", "გადამუშავება", "垃圾分类 / 回收", "Recycling", "Recyclage")
            "breathwork" -> tr(language, "Atemübungen / Breathwork", "სუნთქვითი ვარჯიში", "深呼吸 / 腹式呼吸练习", "Breathwork / Deep Breathing", "Exercices respiratoires")
            "laptop" -> tr(language, "Digitales Arbeiten", "ლეპტოპი", "电脑办公", "Digital Work", "Travail numérique")
            "vibration" -> tr(language, "Aktivitätstracker", "ვიბრაცია", "活动记录 / 震动", "Activity Tracker", "Tracker d'activité")
            "code" -> tr(language, "Programmieren / Coden", "კოდი", "写代码 / 编程练习", "Coding / Programming", "Programmation / Code")
            "analytics" -> tr(language, "Finanzen / Ausgaben", "ანალიტიკა", "理财分析 / 记账", "Analytics / Budget", "Analytique / Budget")
            "mountain" -> tr(language, "Wandern / Natur", "მთა", "徒步 / 登山", "Hiking / Mountain", "Randonnée / Montagne")
            "bug_report" -> tr(language, "Fehler analysieren", "შეცდომა", "复盘纠错 / 代码调试", "Bug Fix / Review", "Débogage / Revue")
            "graduation" -> tr(language, "Akademische Ziele", "დიპლომი", "学历提升 / 备考", "Academic Goals", "Diplôme / Réussite")
            "school" -> tr(language, "Lernen / Weiterbildung", "სწავლა", "学习 / 进修", "Studying / Learning", "Études / Apprentissage")
            "target" -> tr(language, "Fokus / Zielsetzung", "მიზანი", "目标 / 专注", "Target / Focus", "Cible / Objectif")
            "all_inclusive" -> tr(language, "Kontinuität / Für immer", "უსასრულობა", "持之以恒 / 持续习惯", "Consistency", "Constance")
            "lightbulb" -> tr(language, "Neue Ideen / Brainstorming", "იდეა", "灵感产生 / 头脑风暴", "Ideas / Innovation", "Idées / Innovation")
            "key" -> tr(language, "Schlüssel / Erkenntnis", "გასაღები", "钥匙 / 核心要点", "Key Insights", "Clé / Découverte")
            "spa" -> tr(language, "Wellness / Entspannung", "სპა", "水疗 / 放松", "Spa / Wellness", "Spa / Détente")
            "task" -> tr(language, "To-Do erledigen", "დავალება", "完成每日待办", "Complete Tasks", "Tâches à faire")
            "morning_sun" -> tr(language, "Morgensonne / Frischluft", "დილის მზე", "沐浴晨光 / 户外光照", "Morning Sunlight", "Soleil matinal / Plein air")
            "palette" -> tr(language, "Design / Kunst", "პალიტრა", "设计 / 艺术灵感", "Design / Art", "Design / Art")
            "music" -> tr(language, "Musik machen / Hören", "მუსიკა", "练习音乐 / 听歌", "Music Practice", "Musique")
            "leaf" -> tr(language, "Nachhaltigkeit / Natur", "ფოთოლი", "环保 / 绿色生活", "Sustainability / Nature", "Écologie / Nature")
            "tea" -> tr(language, "Tee trinken / Ruhe", "ჩაი", "品茶 / 静心", "Tea Time / Calm", "Thé / Calme")
            "cookie" -> tr(language, "Snacks kontrollieren", "ორცხობილა", "控制零食 / 饼干", "Snack Control", "Contrôle des snacks")
            "flight" -> tr(language, "Flug / Reise", "ფრენა", "旅行探索 / 出行", "Flight / Travel", "Voyage / Vol")
            "plant" -> tr(language, "Pflanzen gießen", "მცენარე", "浇花 / 照料植物", "Water Plants", "Arroser les plantes")
            "water_plants" -> tr(language, "Pflanzen gießen", "მცენარეების მორწყვა", "植物浇水 / 养护绿植", "Water Plants", "Arrosage des plantes")
            "camera" -> tr(language, "Fotografie / Momente", "კამერა", "摄影 / 记录生活", "Photography", "Photographie")
            "forest" -> tr(language, "Waldbaden / Frische Luft", "ტყე", "户外森呼吸 / 森林浴", "Forest / Fresh Air", "Forêt / Plein air")
            "medical" -> tr(language, "Arztbesuch / Check-up", "სამედიცინო", "医疗 / 体检", "Medical / Checkup", "Médical / Contrôle")
            "movie" -> tr(language, "Kino / Filme", "ფილმი", "电影观影 / 限制刷剧", "Movies / Cinema", "Cinéma / Film")
            "trophy" -> tr(language, "Erfolg / Challenge", "თასი", "奖杯 / 挑战", "Trophy / Challenge", "Trophée / Défi")
            "chess" -> tr(language, "Schach / Strategie", "ჭადრაკი", "棋类对弈 / 策略思维", "Chess / Strategy", "Échecs / Stratégie")
            // Unknown keys: underscores become spaces, first letter upper-cased
            else -> key.replace("_", " ").replaceFirstChar { it.uppercase() }
        }
    }
}
