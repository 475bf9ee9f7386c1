package com.callenia.online;

import app.ui.ButtonClickListener;
import app.ui.FishTask;
import app.ui.AppState;
import app.ui.RecordComparator;
import app.ui.TaskLoader;
import app.ui.TaskProgress;

import app.catalog.FishLookup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenia.online.models.Fish;
import com.callenia.online.models.ShopItem;
import com.callenia.online.obj.LookupTables;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class ActivityTask extends Activity 
{	 
    public TaskProgress activeTask;
    public ProgressDialog progressDialog;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.task); 
        
        LinearLayout taskMaking = (LinearLayout) findViewById(R.id.task_making);
        
        // Сначала загружаем задания из файла
        loadTasksFromFile();
        
        // Затем ищем активное задание
        findActiveTask();
        // findActiveTask sorts AppState.pendingEvents in place and reads only its first entry. It
        // depends on the file load above, because loading replaces both AppState task lists.
        activeTask = findActiveTask();
        
        // A task is shown only if its progress record sorts first, has flags 0, points to an
        // existing task and passes the checksum. Any failure hides the details panel and loads a
        // fresh task.
        if(activeTask != null && isTaskValid(activeTask))
        {
            // Проверяем, существует ли задание в AppState
            FishTask existingTask = findTaskById(activeTask.taskId);
            if(existingTask != null) {
                showTaskDetails(existingTask, activeTask);
                taskMaking.setVisibility(View.VISIBLE);
                Log.d("TaskActivity", "Показываем существующее активное задание");
            } else {
                // Если задания нет в списке, загружаем новое
                taskMaking.setVisibility(View.GONE);
                new TaskLoader(this).execute();
            }
        }
        else
        {
            // Нет активного задания - создаем новое
            Log.d("TaskActivity", "Активного задания нет, создаем новое");
            taskMaking.setVisibility(View.GONE);
            new TaskLoader(this).execute();
        }

        
        // Кнопки управления заданием
        Button makeButton = (Button) findViewById(R.id.btnMakeTask);
        Button changeButton = (Button) findViewById(R.id.btnChangeTask);
        makeButton.setOnClickListener(new ButtonClickListener(this, 0));
        changeButton.setOnClickListener(new ButtonClickListener(this, 1));
        
        // Контрол меню
        LinearLayout taskControl = (LinearLayout) findViewById(R.id.taskMenu);
        taskControl.setVisibility(View.GONE);
        Button questButton = (Button) findViewById(R.id.btnQuest);
        Button taskButton = (Button) findViewById(R.id.btnTask);
        questButton.setOnClickListener(new ButtonClickListener(this, 2));
        taskButton.setOnClickListener(new ButtonClickListener(this, 3));
        
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new ButtonClickListener(this, 4));
    }
    
    /**
     * Проверяет валидность активного задания
     * @param taskData Данные задания
     * @return true если задание валидно
     */
    public static boolean isTaskValid(TaskProgress taskData) {
        if (taskData == null) {
            Log.d("TaskActivity", "TaskData is null");
            return false;
        }
        
        // Проверяем, существует ли соответствующее задание в AppState
        FishTask task = findTaskById(taskData.taskId);
        if (task == null) {
            Log.d("TaskActivity", "Task not found for taskData: " + taskData.taskId);
            return false;
        }
        
        // Проверяем MD5 чек-сумму
        String calculatedChecksum = taskChecksum(taskData);
        // A null checksum is written to the file as the text "null" and is read back as
        // that text, so it never matches a computed checksum.
        if (!calculatedChecksum.equals(taskData.checksum)) {
            Log.d("TaskActivity", "MD5 validation failed for task: " + taskData.taskId);
            return false;
        }
        return true;
    }
    
    /**
     * Вычисляет MD5 хеш для TaskData
     * @param taskData Данные задания
     * @return MD5 хеш
     */
    public static String taskChecksum(TaskProgress taskData) {
        // Fields are joined with "|" in this fixed order: id 1, taskId 7, progress 3, caughtWeight 2500,
        // flags 0 and startedAt 1000 give "1|7|3|2500|0|1000". Changing the order or the set of
        // fields makes every stored checksum fail validation.
        String data = taskData.id + "|" + taskData.taskId + "|" + taskData.progress + "|" + 
                     taskData.caughtWeight + "|" + taskData.flags + "|" + taskData.startedAt;
        return md5Hex(data);
    }
    
    /**
     * Вычисляет MD5 хеш строки
     * @param input Входная строка
     * @return MD5 хеш в hex формате
     */
    public static String md5Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(input.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a leading
                // zero: byte 0x0A becomes "10a" and then "0a". The MD5 path therefore always
                // yields 32 lowercase hex characters.
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback is the hex of String.hashCode, at most 8 characters, so it can never
            // equal a checksum made by the MD5 path.
            return Integer.toHexString(input.hashCode());
        }
    }
    
    /**
     * Находит задание по ID в AppState.pendingMessages
     * @param taskId ID задания
     * @return задание или null
     */
    @SuppressWarnings("unchecked")
    public static FishTask findTaskById(int taskId) {
        // Linear scan; with duplicate ids the first match in the list wins.
        for (FishTask task : (ArrayList<FishTask>) AppState.pendingMessages) {
            if (task.id == taskId) {
                return task;
            }
        }
        return null;
    }
    
    /**
     * Загружает задания из файла user_tasks.txt
     */
    private void loadTasksFromFile() {
        try {
            File tasksFile = new File(getFilesDir(), "user_tasks.txt");
            // A missing file leaves the AppState lists as they were. An existing file, even an
            // empty one, replaces both lists entirely.
            if (!tasksFile.exists()) {
                return;
            }
            
            BufferedReader reader = new BufferedReader(new FileReader(tasksFile));
            String line;
            
            ArrayList<FishTask> loadedTasks = new ArrayList<FishTask>();
            ArrayList<TaskProgress> loadedTaskData = new ArrayList<TaskProgress>();
            
            // Lines are dispatched by prefix, so TASK and DATA lines may appear in any order.
            // Lines with other prefixes and lines that fail to parse are dropped.
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TASK:")) {
                    FishTask task = parseTaskRecord(line.substring(5)); // убираем "TASK:"
                    if (task != null) {
                        loadedTasks.add(task);
                    }
                } else if (line.startsWith("DATA:")) {
                    TaskProgress taskData = parseTaskData(line.substring(5)); // убираем "DATA:"
                    if (taskData != null) {
                        loadedTaskData.add(taskData);
                    }
                }
            }
            
            reader.close();
            
            // Заменяем данные в AppState загруженными
            AppState.pendingMessages = loadedTasks;
            AppState.pendingEvents = loadedTaskData;
            
        } catch (IOException e) {
            Log.e("TaskActivity", "Error loading tasks from file", e);
        }
    }
    
    /**
     * Сохраняет задания в файл user_tasks.txt
     */
    @SuppressWarnings("unchecked")
    public final void saveTasks() {
        try {
            File tasksFile = new File(getFilesDir(), "user_tasks.txt");
            // FileWriter truncates the file, so each save rewrites every task and progress record.
            // PrintWriter does not throw on write errors, so only a failure to open the file
            // reaches the catch.
            PrintWriter writer = new PrintWriter(new FileWriter(tasksFile));
            
            // Сохраняем задания
            for (FishTask task : (ArrayList<FishTask>) AppState.pendingMessages) {
                writer.println("TASK:" + serializeTaskRecord(task));
            }
            
            // Сохраняем данные заданий
            for (TaskProgress taskData : (ArrayList<TaskProgress>) AppState.pendingEvents) {
                writer.println("DATA:" + serializeTaskData(taskData));
            }
            
            writer.close();
            
        } catch (IOException e) {
            Log.e("TaskActivity", "Error saving tasks to file", e);
        }
    }
    
    /**
     * Парсит строку в FishTask
     * @param data строка с данными
     * @return FishTask или null при ошибке
     */
    public static FishTask parseTaskRecord(String data) {
        try {
            // String.split drops trailing empty strings, so a line ending in "|" with an empty
            // signature has 8 parts and signature stays unset. A field containing "|" shifts every
            // later field. Any number format error makes the whole line return null.
            String[] parts = data.split("\\|");
            if (parts.length >= 8) {
                FishTask task = new FishTask();
                task.id = Integer.parseInt(parts[0]);
                task.type = Integer.parseInt(parts[1]);
                task.fishId = Integer.parseInt(parts[2]);
                task.baitId = Integer.parseInt(parts[3]);
                task.amount = Integer.parseInt(parts[4]);
                task.avgWeight = Integer.parseInt(parts[5]);
                task.totalWeight = Integer.parseInt(parts[6]);
                task.createdAt = Long.parseLong(parts[7]);
                if (parts.length > 8) {
                    task.signature = parts[8];
                }
                return task;
            }
        } catch (Exception e) {
            Log.e("TaskActivity", "Error parsing task line: " + data, e);
        }
        return null;
    }
    
    /**
     * Парсит строку в TaskData
     * @param data строка с данными
     * @return TaskData или null при ошибке
     */
    public static TaskProgress parseTaskData(String data) {
        try {
            String[] parts = data.split("\\|");
            // Six fields are required. The seventh, the stored checksum, is optional, and anything
            // past it is ignored.
            if (parts.length >= 6) {
                TaskProgress taskData = new TaskProgress();
                taskData.id = Integer.parseInt(parts[0]);
                taskData.taskId = Integer.parseInt(parts[1]);
                taskData.progress = Integer.parseInt(parts[2]);
                taskData.caughtWeight = Integer.parseInt(parts[3]);
                taskData.flags = Integer.parseInt(parts[4]);
                taskData.startedAt = Long.parseLong(parts[5]);
                if (parts.length > 6) {
                    taskData.checksum = parts[6];
                }
                return taskData;
            }
        } catch (Exception e) {
            Log.e("TaskActivity", "Error parsing task data line: " + data, e);
        }
        return null;
    }
    
    /**
     * Сериализует FishTask в строку
     * @param task задание для сериализации
     * @return строка с данными
     */
    public static String serializeTaskRecord(FishTask task) {
        StringBuilder sb = new StringBuilder();
        sb.append(task.id).append("|");
        sb.append(task.type).append("|");
        sb.append(task.fishId).append("|");
        sb.append(task.baitId).append("|");
        sb.append(task.amount).append("|");
        sb.append(task.avgWeight).append("|");
        sb.append(task.totalWeight).append("|");
        sb.append(task.createdAt).append("|");
        // A null signature is appended as the text "null", and parseTaskRecord reads it back as
        // that string.
        sb.append(task.signature);
        return sb.toString();
    }
    
    /**
     * Сериализует TaskData в строку
     * @param taskData данные задания для сериализации
     * @return строка с данными
     */
    public static String serializeTaskData(TaskProgress taskData) {
        StringBuilder sb = new StringBuilder();
        sb.append(taskData.id).append("|");
        sb.append(taskData.taskId).append("|");
        sb.append(taskData.progress).append("|");
        sb.append(taskData.caughtWeight).append("|");
        sb.append(taskData.flags).append("|");
        sb.append(taskData.startedAt).append("|");
        // A null checksum is likewise written as "null".
        sb.append(taskData.checksum);
        return sb.toString();
    }
    
    /**
     * Рассчитывает предполагаемый опыт за задание
     * @param fishInfo рыба задания
     * @param type тип задания
     * @param fishCount количество рыб
     * @param avSize средний вес рыбы
     * @param totalSize общий вес рыб (для типов 2, 5, 6)
     * @return расчетный опыт
     */
    public static int computeExperience(Fish fishInfo, int type, int fishCount, int avSize, int totalSize) {
        if(type==2 || type==5 || type==6)
        {
            // Types 2, 5 and 6 fix only the total weight, so the average is derived: 3000 over 4
            // fish gives 750. Integer division truncates.
            if(fishCount > 0)
            {
                avSize = totalSize / fishCount;
            }
            else
            {
                try
                {
                    // With no count, the average is the midpoint of the "min,max" row at index
                    // fishId - 1, so 200 and 600 give 400, and five fish are assumed. A missing
                    // row, fish id 0 or a bad number falls back to xp_coef * 1000.
                    String[] bounds = LookupTables.loadStrings()[fishInfo.getId()-1].split(",");
                    int minWeight = Integer.valueOf(bounds[0]);
                    int maxWeight = Integer.valueOf(bounds[1]);
                    avSize = (minWeight+maxWeight)/2;
                }
                catch(Exception e)
                {
                    avSize = (int)(fishInfo.getXp_coef()*1000.0F);
                }
                fishCount = 5;
            }
        }
        // The cast truncates before multiplying by the count. For example, avSize 400 with xp_coef
        // 2.0 gives 201 per fish and 1005 for five; adjustByTool then adjusts that with getPrem().
        int validExp = ActivityPond.adjustByTool((int)(avSize/fishInfo.getXp_coef()+1.0F)*fishCount,AppState.userData.getPrem());
        // Multiplying before dividing keeps the fraction: from 1000, types 3 and 5 give 1500, type
        // 4 gives 800 and type 6 gives 1400, while other types are unchanged. For type 6, values
        // above about 306 million overflow when multiplied by 7.
        switch(type)
        {
        case 3:{validExp=3*validExp/2;}
        break;
        case 4:{validExp=4*validExp/5;}
        break;
        case 5:{validExp=3*validExp/2;}
        break;
        case 6:{validExp=7*validExp/5;}
        break;
        };
        return validExp;
    }
    
    /**
     * Находит активное задание (первое после сортировки, с flags == 0)
     * @return активное задание или null
     */
    public static TaskProgress findActiveTask() {
        if (AppState.pendingEvents == null || AppState.pendingEvents.isEmpty()) {
            Log.d("TaskActivity", "Нет данных заданий");
            return null;
        }
        
        // Сортируем данные заданий
        AppState.pendingEvents.sort(new RecordComparator(0));
        
        // Берем первое после сортировки задание
        TaskProgress latestTask = (TaskProgress) AppState.pendingEvents.get(0);
        
        // Проверяем, что это активное задание (flags == 0)
        if (latestTask.flags == 0) {
            Log.d("TaskActivity", "Найдено активное задание: " + latestTask.taskId);
            return latestTask;
        }
        Log.d("TaskActivity", "Последнее задание уже выполнено: " + latestTask.taskId);
        return null;
    }
    
    /**
     * Отображает детальную информацию о задании
     */
    public final void showTaskDetails(FishTask task, TaskProgress taskProgress) {
        Fish fish = FishLookup.findFishById(task.fishId);
        // An unknown fish leaves every detail view unchanged, including the previous experience
        // text.
        if (fish == null) return;
        
        // Обновляем заголовок
        TextView fishName = (TextView) findViewById(R.id.fish_name);
        fishName.setText(fish.getTitle());
        
        // Обновляем картинку
        ImageView fishImg = (ImageView) findViewById(R.id.fish_img);
        // The image is looked up by the name "fish_" plus the fish id. getIdentifier returns 0
        // when no such drawable exists, and the current image then stays.
        int fishImageResId = getResources().getIdentifier("fish_" + task.fishId, "drawable", getPackageName());
        if (fishImageResId != 0) {
            fishImg.setImageResource(fishImageResId);
        }
        
        // Обновляем информацию о наживке
        TextView baitBar = (TextView) findViewById(R.id.fish_bait);
        // Bait id 0 means any bait.
        if (task.baitId == 0) {
            baitBar.setText(getString(R.string.bait) + getString(R.string.any_bait));
        } else {
            baitBar.setText(getString(R.string.bait) + ShopItem.getShopItemById(task.baitId).getTitle());
        }
        
        TextView numTaskBar = (TextView) findViewById(R.id.num_task);
        TextView weighTaskBar = (TextView) findViewById(R.id.weight_task);
        TextView fishAmountBar = (TextView) findViewById(R.id.fish_amount);
        TextView fishAvWeightBar = (TextView) findViewById(R.id.fish_av_weight);
        TextView fishSumWeightBar = (TextView) findViewById(R.id.fish_weight);
        TextView fishExpBar = (TextView) findViewById(R.id.fish_exp);
        
        // Расчетный опыт
        int estimatedExp = computeExperience(fish, task.type, task.amount, task.avgWeight, task.totalWeight);
        
        // Заполняем в зависимости от типа задания
        switch(task.type)
        {
            // progress is shown as the caught count and caughtWeight as the weight. Weights are
            // stored scaled by 1000, so 2500 is shown as 2.5. Types outside 1 to 6 leave these
            // views unchanged.
            case 1: //Заданное количество рыб любого веса
            {
                numTaskBar.setText(getString(R.string.task_amount) + taskProgress.progress);
                weighTaskBar.setText(String.format(getString(R.string.fishpond_total_weight),taskProgress.caughtWeight/1000.0));
                fishAmountBar.setText(getString(R.string.task_amount) + String.valueOf(task.amount));
                fishAvWeightBar.setText(getString(R.string.fish_average_weight) + getString(R.string.any_weight));
                fishSumWeightBar.setText(getString(R.string.task_tweight) + getString(R.string.any_weight));
            }
            break;
            case 2: //Любое количество рыб, задан общий вес
            {
                numTaskBar.setText(getString(R.string.task_amount) +taskProgress.progress);
                weighTaskBar.setText(String.format(getString(R.string.fishpond_total_weight),taskProgress.caughtWeight/1000.0));
                fishAmountBar.setText(getString(R.string.task_amount) +  getString(R.string.any_amount));
                fishAvWeightBar.setText(getString(R.string.fish_average_weight) + getString(R.string.any_weight));
                fishSumWeightBar.setText(String.format(getString(R.string.fishpond_total_weight),task.totalWeight/1000.0));
            }
            break;
            case 3: //Заданное количество рыб не ниже заданного веса
            {
                numTaskBar.setText(getString(R.string.task_amount) +taskProgress.progress);
                weighTaskBar.setText(String.format(getString(R.string.fishpond_total_weight),taskProgress.caughtWeight/1000.0));
                fishAmountBar.setText(getString(R.string.task_amount) +  String.valueOf(task.amount));
                fishAvWeightBar.setText(getString(R.string.fish_average_weight) + getString(R.string.more_w) +" "+String.format(getString(R.string.total_weight),task.avgWeight/1000.0));
                fishSumWeightBar.setText(getString(R.string.task_tweight) + getString(R.string.any_weight));
            }
            break;
            case 4: //Заданное количество рыб не выше заданного веса
            {
                numTaskBar.setText(getString(R.string.task_amount) + taskProgress.progress);
                weighTaskBar.setText(String.format(getString(R.string.fishpond_total_weight),taskProgress.caughtWeight/1000.0));
                fishAmountBar.setText(getString(R.string.task_amount) + String.valueOf(task.amount));
                fishAvWeightBar.setText(getString(R.string.fish_average_weight) + getString(R.string.less_w) + " " + String.format(getString(R.string.total_weight),task.avgWeight/1000.0));
                fishSumWeightBar.setText(getString(R.string.task_tweight) + getString(R.string.any_weight));
            }
            break;
            case 5: //Любое количество рыб не ниже заданного веса, задан общий вес
            {
                numTaskBar.setText(getString(R.string.task_amount) + taskProgress.progress);
                weighTaskBar.setText(String.format(getString(R.string.fishpond_total_weight),taskProgress.caughtWeight/1000.0));
                fishAmountBar.setText(getString(R.string.task_amount) + getString(R.string.any_amount));
                fishAvWeightBar.setText(getString(R.string.fish_average_weight) + getString(R.string.more_w) +" " + String.format(getString(R.string.total_weight),task.avgWeight/1000.0));
                fishSumWeightBar.setText(String.format(getString(R.string.fishpond_total_weight),task.totalWeight/1000.0));
            }
            break;
            case 6: //Любое количество рыб не выше заданного веса, задан общий вес
            {
                numTaskBar.setText(getString(R.string.task_amount) + taskProgress.progress);
                weighTaskBar.setText(String.format(getString(R.string.fishpond_total_weight),taskProgress.caughtWeight/1000.0));
                fishAmountBar.setText(getString(R.string.task_amount) + getString(R.string.any_amount));
                fishAvWeightBar.setText(getString(R.string.fish_average_weight) + getString(R.string.less_w) +" " + String.format(getString(R.string.total_weight),task.avgWeight/1000.0));
                fishSumWeightBar.setText(String.format(getString(R.string.fishpond_total_weight),task.totalWeight/1000.0));
            }
            break;
        };
        
        // Общее для всех видов
        fishExpBar.setText(getString(R.string.about_me_experience) + String.valueOf(estimatedExp));
    }
    
    @Override
    public final void onDestroy() {
        // The dialog is dismissed before the activity's window goes away.
        dismissProgress();
        super.onDestroy();
    }
    
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
