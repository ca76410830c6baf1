// Stand-in for the com.shidian Excel helper, which no registry serves: writes a real .xls through
// jxl. initExcel makes the file with its header row; writeObjListToExcel appends the rows.
package com.shidian.excel;

import android.content.Context;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExcelUtils {

    public interface SaveListener {
        void saveSuccess(String fileName);

        void saveFail();
    }

    public static void initExcel(Context context, String dirPath, String fileName, String[] titles) {
        try {
            new File(dirPath).mkdirs();
            WritableWorkbook workbook = Workbook.createWorkbook(new File(dirPath, fileName));
            WritableSheet sheet = workbook.createSheet("data", 0);
            for (int column = 0; column < titles.length; column++) {
                sheet.addCell(new Label(column, 0, titles[column]));
            }
            workbook.write();
            workbook.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T extends List<String>> void writeObjListToExcel(Context context, List<T> rows, String dirPath,
                                                                    String fileName, SaveListener listener) {
        File file = new File(dirPath, fileName);
        try {
            Workbook existing = Workbook.getWorkbook(file);
            WritableWorkbook workbook = Workbook.createWorkbook(file, existing);
            WritableSheet sheet = workbook.getSheet(0);
            for (int row = 0; row < rows.size(); row++) {
                List<String> cells = rows.get(row);
                for (int column = 0; column < cells.size(); column++) {
                    sheet.addCell(new Label(column, row + 1, cells.get(column)));
                }
            }
            workbook.write();
            workbook.close();
            existing.close();
            listener.saveSuccess(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            listener.saveFail();
        }
    }
}
