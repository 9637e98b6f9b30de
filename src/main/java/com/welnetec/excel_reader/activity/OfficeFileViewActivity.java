/*
 * Opens the presentation file named by the intent's "path" extra with POI, turns every slide into
 * plain text and shows it all in one TextView, with the "name" extra as the screen title.
 * SlideShowFactory chooses the .ppt or .pptx reader from the file itself. Any failure while
 * opening or reading the file leaves a fixed message in place of the text.
 */
package com.welnetec.excel_reader.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnetec.excel_reader.R;
import com.welnetec.excel_reader.utiliy.Utility;

import org.apache.poi.sl.extractor.SlideShowExtractor;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextRun;

import java.io.File;

/**
 * Shows a presentation given by the extras "name" and "path": the name as the title and the
 * text of each slide, in slide order.
 */
public class OfficeFileViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_file_view);
        setTitle(getIntent().getStringExtra("name"));
        TextView slidesTv = findViewById(R.id.slidesTv);
        String path = getIntent().getStringExtra("path");
        // A missing "path" extra makes new File throw NullPointerException inside the resource
        // list, so it reaches the same catch; the show is closed once the text has been built.
        try (SlideShow<?, ?> slideShow = SlideShowFactory.create(new File(path))) {
            slidesTv.setText(slidesText(slideShow));
        } catch (Exception e) {
            Utility.logCatMsg("Cannot read " + path + " " + e);
            slidesTv.setText("This file can not be opened as a presentation.");
        }
    }

    private static <S extends Shape<S, P>, P extends TextParagraph<S, P, ? extends TextRun>> String slidesText(SlideShow<S, P> slideShow) {
        SlideShowExtractor<S, P> extractor = new SlideShowExtractor<>(slideShow);
        StringBuilder text = new StringBuilder();
        int number = 1;
        for (Slide<S, P> slide : slideShow.getSlides()) {
            // Two slides reading "one" and "two" give "Slide 1", "one", a blank line, "Slide 2",
            // "two" after the final trim; a show with no slides gives an empty string.
            text.append("Slide ").append(number++).append('\n')
                    .append(extractor.getText(slide).trim()).append("\n\n");
        }
        return text.toString().trim();
    }
}
