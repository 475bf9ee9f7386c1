package com.callenia.online.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class DeepMap {

    public static Bitmap generateSonarWithFrame(int[][] depths, int gridWidth, int gridHeight) {
        // Создаём коллаж с рамкой
        Bitmap sonar = Bitmap.createBitmap(gridWidth, gridHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sonar);
        Paint paint = new Paint();

        // Находим минимальную и максимальную глубину
        int minDepth = Integer.MAX_VALUE;
        int maxDepth = Integer.MIN_VALUE;
        for (int[] row : depths) {
            for (int value : row) {
                if (value > 0) {
                    if (value < minDepth) minDepth = value;
                    if (value > maxDepth) maxDepth = value;
                }
            }
        }

        // Количество и размеры клеток
        int rows = depths.length;
        int cols = depths[0].length;
        float cellWidth = (float) gridWidth / cols;
        float cellHeight = (float) gridHeight / rows;

        int topSurfaceY = rows;

        // Заполняем ячейки
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                int depth = depths[i][j];

                if (depth == 0) continue;

                if (i < topSurfaceY) {
                    topSurfaceY = i;
                }
                float ratio = (float) (depth - minDepth) / (maxDepth - minDepth);

                int rC = (int) (0 * ratio);
                int gC = (int) (235 - 235 * ratio);
                int bC = (int) (255 + 0 * ratio); // Фиксированный синий
                int color = Color.rgb(rC, gC, bC);
                paint.setColor(color);
                canvas.drawRect(j * cellWidth, i * cellHeight, (j + 1) * cellWidth, (i + 1) * cellHeight, paint);
            }
        }

        if (topSurfaceY == rows) topSurfaceY = 0;

        int topSurfaceYPixels = (int) (topSurfaceY * cellHeight);

        // Рисуем серый верхний регион
        int headerHeight = 30;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#222222"));
        canvas.drawRect(0, topSurfaceYPixels - headerHeight, gridWidth, topSurfaceYPixels, paint);

        // Рисуем рамку поверх
        // Настройка стиля без заливки (только контур)
        paint.setStyle(Paint.Style.STROKE); // Нет заливки
        paint.setStrokeWidth(5.0f);         // Толщина линии
        canvas.drawRect(0, 0, gridWidth, gridHeight, paint);

        // Добавляем текст "ЭХОЛОТ" в центре серой области с шрифтом SERIF
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY); // Цвет текста
        paint.setTextSize(32); // Размер текста (подберите по вкусу)
        paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD)); // Шрифт SERIF, жирный
        paint.setTextAlign(Paint.Align.CENTER); // Центрируем текст
        paint.setLetterSpacing(0.4f); // Расстояние между буквами

        // Центрируем текст по горизонтали и вертикали
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textX = gridWidth / 2f; // Центр по ширине
        float textY = (topSurfaceYPixels - headerHeight) - (fm.ascent + fm.descent) / 2f + 15;
        canvas.drawText("Э Х О Л О Т", textX, textY, paint);

        return sonar;
    }

}
