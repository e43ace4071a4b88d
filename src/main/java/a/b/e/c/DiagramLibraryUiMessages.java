/*
 * Loads localized user-interface strings for the diagram library into the public static String
 * fields below. When the class is first initialized, the static block builds the resource bundle
 * name from this class's package name plus a suffix decoded character by character. It then hands
 * that name and the class to the Eclipse NLS loader. NLS reads the matching properties files and
 * assigns each value to the field whose name equals its key, so callers only read the fields. All
 * state is static and is filled once, during class initialization, before any field can be read
 * from outside.
 */
package a.b.e.c;

import org.eclipse.osgi.util.NLS;

public class DiagramLibraryUiMessages extends NLS 
{
  /**
   * Set only in the static block below, before it is passed to NLS.
   */
  private static final String BUNDLE_NAME;
  
  static
  {
    // The bundle suffix is stored XOR-encoded and decoded in place here.
    char[] chars = "".toCharArray();
    int i = 0;
    // Each position is XORed with a mask of 107 XOR a key picked by position modulo 7, so the
    // seven keys repeat in a cycle; for example, index 9 gives 9 % 7 = 2, key 108, and mask 107 ^
    // 108 = 7.
    while (i < chars.length)
    {
      int key;
      switch (i % 7)
      {
        case 0:
          key = 32;
          break;
        case 1:
          key = 36;
          break;
        case 2:
          key = 108;
          break;
        case 3:
          key = 36;
          break;
        case 4:
          key = 103;
          break;
        case 5:
          key = 77;
          break;
        // Covers remainder 6, the only value the case labels above leave out.
        default:
          key = 112;
          break;
      }
      // Because XOR undoes itself, applying the same mask to the stored character yields the
      // decoded one; every mask is below 128, so the char cast keeps the result in range.
      chars[i] = (char) (chars[i] ^ (107 ^ key));
      i++;
    }
    // Interning makes this suffix share one instance with any equal string literal.
    String str = new String(chars).intern();
    // No separator is inserted between the package name and the suffix, so the decoded suffix must
    // supply any dot or path part the bundle name needs.
    BUNDLE_NAME = String.valueOf(DiagramLibraryUiMessages.class.getPackage().getName()) + str;
    // This must run after BUNDLE_NAME is set, since NLS uses that name to locate the properties
    // files; because it runs during class initialization, the fields are filled before any other
    // class can read them.
    NLS.initializeMessages(BUNDLE_NAME, DiagramLibraryUiMessages.class);
  }

  /**
   * Private so the class is used only through its static fields.
   */
  private DiagramLibraryUiMessages() {
  }
  /**
   * Each field name must equal a key in the bundle properties file exactly; NLS matches by name,
   * so renaming a field without renaming its key leaves it without its translated text. Keep these
   * fields without initializers: an initializer appears after the static block in the text, would
   * run later and would overwrite the loaded value.
   */
  public static String DiagramLibraryView2_restoreStateJobName;
  public static String DiagramLibraryView2_initialiseLibraryMessage;
  public static String ZipContentSelectionWizardPage_emptySelectionErrorMessage;
  public static String PasteLibraryItemAction_label;
  public static String PasteLibraryItemAction_pastingJobName;
  public static String PasteLibraryItemAction_errorDialogMessage;
  public static String RenameDataFolderHandler_renamingJobName;
  public static String RenameDataFolderHandler_inputDialogTitle;
  public static String RenameDataFolderHandler_inputDialogMessage;
  public static String RenameDataFolderRunnable_renamingTaskName;
  public static String RenameDataFolderRunnable_errorDialogMessage;
  public static String DataFoldersPane_columnTitleName;
  public static String DataFoldersPane_columnTitleCount;
  public static String DataFoldersNameLabelProvider_dataFolderDoesNotExistToolTip;
  public static String DataFoldersNameLabelProvider_notAllContentVisibleToolTip;
  public static String MergeDocumentsAndSaveOperation_mergingDocumentsTaskName;
  public static String MergeDocumentsAndSaveOperation_savingTargetDocumentTaskName;
  public static String NewBlankDiagramHandler_openNewDocumentJobName;
  public static String NewBlankDiagramHandler_openNewDocumentErrorMessage;
  public static String DocumentSelectionWizardPage_setErrorMessage;
  public static String RestoreExampleDiagramsHandler_restoringDiagramsErrorMessage;
  public static String RestoreExampleDiagramsHandler_restoringDiagramsJobName;
  public static String RestoreExampleDiagramsHandler_confirmDialogMessage;
  public static String RestoreExampleDiagramsHandler_confirmDialogTitle;
  public static String OpenDiagramHandler_openDiagramErrorMessage;
  public static String OpenDiagramHandler_openDiagramExceptionMessage;
  public static String OpenDiagramHandler_openingDiagramsJobName;
  public static String InstallExampleDiagramsOperation_creatingTargetFolderTaskName;
  public static String InstallExampleDiagramsOperation_lookingForDiagramsTaskName;
  public static String InstallExampleDiagramsOperation_copyingDiagramTaskName;
  public static String AddDataFolderOperation_addingDataFolderTaskName;
  public static String CopyND1WorkspaceOperation_lookingForDiagramsTaskName;
  public static String CopyND1WorkspaceOperation_resolvingSourceAndTargetTaskName;
  public static String RenameLibraryItemHandler_inputDialogMessage;
  public static String RenameLibraryItemHandler_inputDialogTitle;
  public static String RenameLibraryItemHandler_inputDialogTitleTypeDiagram;
  public static String RenameLibraryItemHandler_inputDialogTitleTypeFolder;
  public static String RenameLibraryItemRunnable_renamingTaskName;
  public static String RenameLibraryItemRunnable_errorDialogMessage;
  public static String RenameLibraryItemRunnable_renamingJobName;
  public static String DiagramGalleryStartup_initDiagramLibraryJobName;
  public static String DiagramGalleryStartup_initDiagramLibraryErrorMessage;
  public static String SaveAsWizardPage_createNewDiagramButtonText;
  public static String SaveAsWizardPage_browseButtonText;
  public static String SaveAsWizardPage_fileNameLabel;
  public static String SaveAsWizardPage_fileIsNotWritableErrorMessage;
  public static String SaveAsWizardPage_fileExistsErrorMessage;
  public static String SaveAsWizardPage_fileNameEmptyErrorMessage;
  public static String SaveAsWizardPage_notValidFileNameErrorMessage;
  public static String SaveAsWizardPage_btnChkOpenMergedDocument_text;
  public static String SaveAsWizardPage_btnChkDeleteSource_text;
  /**
   * Suffixes such as the 2 in these names are part of the key and must match the properties file
   * character for character.
   */
  public static String DiagramGalleryPane2_navigationBarRootItemName2;
  public static String DiagramGalleryPane2_imageCacheStartFailureErrorMessage;
  public static String DiagramGalleryPane2_imageCacheRecoverInfoMessage;
  public static String DiagramGalleryPane2_repairingThumbnailCacheJobName;
  public static String DeleteLibraryItemHandler_jobName;
  public static String DeleteLibraryItemHandler_errorDialogMessage;
  public static String DeleteDataFolderHandler_jobName;
  public static String DeleteDataFolderHandler_errorDialogMessage;
  public static String ExtractEntriesOperation_extractingEntryTaskName;
  public static String DropDocumentFileOntoDiagramOperation_moveMenuText;
  public static String DropDocumentFileOntoDiagramOperation_mergeMenuText;
  public static String DropDocumentFileOntoDiagramOperation_copyMenuText;
  public static String TargetSelectionWizardPage_folderIsNotWritableErrorMessage;
  public static String TargetSelectionWizardPage_pathIsNotFolderErrorMessage;
  public static String TargetSelectionWizardPage_pathDoesNotExistErrorMessage;
  public static String TargetSelectionWizardPage_pathIsEmptyErrorMessage;
  public static String TargetSelectionWizardPage_directoryDialogMessage;
  public static String TargetSelectionWizardPage_directoryDialogText;
  public static String TargetSelectionWizardPage_browseButtonText;
  public static String TargetSelectionWizardPage_folderLabelText;
  public static String CutLibraryItemAction_name;
  public static String CopyLibraryItemAction_name;
  public static String PrintDiagramsAction2_printingJobName;
  public static String PrintDiagramsAction2_errorDialogMessage;
  public static String PrintDiagramsAction2_label;
  /**
   * Singular and plural wordings are separate keys, so each can be translated whole rather than
   * assembled from pieces.
   */
  public static String DeleteLibraryItemsMessageDialog_titleSingular;
  public static String DeleteLibraryItemsMessageDialog_titlePlural;
  public static String DeleteLibraryItemsMessageDialog_messageAreYouSureSingular;
  public static String DeleteLibraryItemsMessageDialog_messageAreYouSurePlural;
  public static String DeleteLibraryItemsMessageDialog_messageAdditionSelectedFoldersWillBeDeleted;
  public static String DeleteLibraryItemsMessageDialog_separatorLabel;
  public static String DeleteLibraryItemsMessageDialog_messageAdditionItemsAreEditedAndDirty;
  public static String DeleteLibraryItemsMessageDialog_messageAdditionItemIsEditedAndDirty;
  public static String MergeDocumentsHandler_mergingDiagramsErrorDialogMessage;
  public static String MergeDocumentsOperation_mergingDocumentTaskName;
  public static String MergeDocumentsOperation_mergingTaskName;
  public static String MergeDocumentsWizard_errorDialogMessage;
  public static String MergeDocumentsWizard_mergingTaskName;
  public static String MergeDocumentsWizard_saveAsWizardPageTitle;
  public static String MergeDocumentsWizard_saveAsWizardPageDescription; 
  public static String MergeDocumentsWizard_selectionDiagramPageTitle;
  public static String MergeDocumentsWizard_selectionDiagramPageDescription;
  public static String MergeDocumentsWizard_windowTitle;
  public static String ImportZipWizard_contentSelectionWizardPageDescription;
  public static String ImportZipWizard_contentSelectionWizardPageTitle;
  public static String ImportZipWizard_targetSelectionWizardPageDescription;
  public static String ImportZipWizard_targetSelectionWizardPageTitle;
  public static String ImportZipWizard_windowTitle;
  public static String ImportZipWizard_importingFileTaskName;
  public static String ImportZipWizard_errorDialogMessage;
  public static String LibraryItemDragNDropUtils2_placingElementsJobName;
  public static String LibraryItemDragNDropUtils2_placingElementsErrorDialogMessage;
  /**
   * The warning message and title for the drag export dialog are separate keys; renaming either
   * field means renaming its key in each properties file that defines it.
   */
  public static String LibraryItemDragNDropUtils2_dragExportWarningMessage;
  public static String LibraryItemDragNDropUtils2_dragExportWarningTitle;
}
