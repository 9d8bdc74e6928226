package com.example.ui.components.habitrow
