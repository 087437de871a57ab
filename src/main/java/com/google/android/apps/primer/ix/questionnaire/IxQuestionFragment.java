/*
 * Chooses the question layout by item type, inflates it as an IxQuestionView, populates it with
 * the saved answer and the current colorway, and writes the label into its ordinal view. The
 * stored index points into the questionnaire held by Global at creation time, so a recreated
 * fragment resolves its item only against whatever questionnaire Global holds as current then.
 */
package com.google.android.apps.primer.ix.questionnaire;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.primer.R;
import com.google.android.apps.primer.core.Global;
import com.google.android.apps.primer.ix.vos.IxQuestItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestMultiItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestTextItemVo;
import com.google.android.apps.primer.ix.vos.IxQuestVo;
import com.google.android.apps.primer.ix.vos.answer.QuestAnswerItemVo;
import com.google.android.apps.primer.util.general.L;

/**
 * newInstance sets the fields and keeps the question's index, the label and the answer as Fragment
 * arguments, from which a fragment the system recreates sets them again.
 */
public class IxQuestionFragment extends Fragment {
  public IxQuestItemVo vo;
  public String label;
  public QuestAnswerItemVo answerItemVo;

  public static IxQuestionFragment newInstance(
      IxQuestItemVo vo, String label, QuestAnswerItemVo answerItemVo) {
    IxQuestionFragment ret = new IxQuestionFragment();
    ret.vo = vo;
    ret.label = label;
    ret.answerItemVo = answerItemVo;
    Bundle args = new Bundle();
    // indexOf matches with equals against the current questionnaire's item list.
    args.putInt("index", ((IxQuestVo) Global.get().currentIxVo()).items().indexOf(vo));
    args.putString("label", label);
    args.putSerializable("answerItemVo", answerItemVo);
    ret.setArguments(args);
    return ret;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A null vo means the system built this instance without newInstance, so the fields are read
    // back from the arguments.
    if (vo == null) {
      vo = ((IxQuestVo) Global.get().currentIxVo()).items().get(getArguments().getInt("index"));
      label = getArguments().getString("label");
      answerItemVo = (QuestAnswerItemVo) getArguments().getSerializable("answerItemVo");
    }

    int layoutId;
    if (vo instanceof IxQuestTextItemVo) {
      layoutId = R.layout.ix_questionnaire_text_question;
    } else if (vo instanceof IxQuestMultiItemVo) {
      layoutId = R.layout.ix_questionnaire_multi_question;
    } else {
      // An unknown item type still gets the text layout, but it is neither populated nor labelled.
      L.e("Shouldn't get here " + vo);
      // default to text just so something is shown,
      // but this shouldn't happen
      return inflater.inflate(R.layout.ix_questionnaire_text_question, container, false);
    }
    // Each layout's root must be an IxQuestionView subclass that contains an ordinal TextView.
    IxQuestionView iqv = (IxQuestionView) inflater.inflate(layoutId, container, false);
    iqv.populate(vo, answerItemVo, Global.get().currentColorway());
    TextView ordinal = (TextView) iqv.findViewById(R.id.ordinal);
    ordinal.setText(label);
    return iqv;
  }
}
